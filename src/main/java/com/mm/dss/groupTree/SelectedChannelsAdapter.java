package com.mm.dss.groupTree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.dss.groupTree.entity.GroupListItem;

import java.util.ArrayList;
import java.util.List;

/** The selected channels; a tap on one unselects it. */
public class SelectedChannelsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public interface IOnSelectedChannelsClick {
        void onSelectedChannelsClick(GroupListItem item, boolean isChecked);
    }

    private final Context context;
    private final IOnSelectedChannelsClick listener;
    private List<GroupListItem> channels = new ArrayList<GroupListItem>();

    public SelectedChannelsAdapter(Context context, IOnSelectedChannelsClick listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setChannels(List<GroupListItem> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(channels.get(position).getText());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onSelectedChannelsClick(channels.get(position), false);
    }
}
