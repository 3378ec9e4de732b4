package com.mm.dss.groupTree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;

import java.util.ArrayList;
import java.util.List;

/** The channels of the tree whose names hold the search text, each ticked while selected. */
public class SearchChannelsAdapter extends BaseAdapter {
    private final Context context;
    public final List<ChannelInfoExt> mSearchList = new ArrayList<ChannelInfoExt>();

    public SearchChannelsAdapter(Context context) {
        this.context = context;
    }

    /** An empty text finds nothing. */
    public void search(String text) {
        mSearchList.clear();
        if (text.length() > 0) {
            for (ChannelNode node : GroupTreeManager.getInstance().getChannelNodeIndex().values()) {
                if (node.getName().toLowerCase().contains(text.toLowerCase())) {
                    mSearchList.add(node.getChannelInfo());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) view;
        textView.setText(mSearchList.get(position).getSzName());
        textView.setChecked(mSearchList.get(position).isSelected());
        return view;
    }
}
