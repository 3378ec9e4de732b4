/*
 * Lists selected group list rows by their text. As the list's own item click listener, it turns a
 * tap into a callback that unselects that row.
 */
package com.mm.dss.groupTree;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.mm.dss.groupTree.entity.GroupListItem;

import java.util.List;

/** The selected channels; a tap on one unselects it. */
public class SelectedChannelsAdapter extends ArrayAdapter<GroupListItem> implements AdapterView.OnItemClickListener {
    public interface IOnSelectedChannelsClick {
        void onSelectedChannelsClick(GroupListItem item, boolean isChecked);
    }

    private final IOnSelectedChannelsClick listener;

    public SelectedChannelsAdapter(Context context, IOnSelectedChannelsClick listener) {
        super(context, android.R.layout.simple_list_item_1);
        this.listener = listener;
    }

    public void setChannels(List<GroupListItem> channels) {
        // With auto notify off, clear and addAll skip their own refreshes, so the list redraws
        // once; notifyDataSetChanged also turns auto notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The literal false means a tap here can only unselect.
        listener.onSelectedChannelsClick(getItem(position), false);
    }
}
