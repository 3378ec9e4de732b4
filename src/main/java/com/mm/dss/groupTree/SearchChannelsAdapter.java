/*
 * Filters the channel index of GroupTreeManager by a case-insensitive name match into the list
 * this ArrayAdapter shows directly. Each row's text comes from ChannelInfoExt.toString, which is
 * the name, and its check mark comes from the channel's selected flag.
 */
package com.mm.dss.groupTree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;

import java.util.ArrayList;
import java.util.List;

/** The channels of the tree whose names hold the search text, each ticked while selected. */
public class SearchChannelsAdapter extends ArrayAdapter<ChannelInfoExt> {
    /**
     * Is the very list given to ArrayAdapter, so filling or clearing it changes the rows once
     * notifyDataSetChanged runs; the search fragment reads it by position.
     */
    public final List<ChannelInfoExt> mSearchList;

    public SearchChannelsAdapter(Context context) {
        this(context, new ArrayList<ChannelInfoExt>());
    }

    private SearchChannelsAdapter(Context context, List<ChannelInfoExt> searchList) {
        super(context, android.R.layout.simple_list_item_multiple_choice, searchList);
        mSearchList = searchList;
    }

    /** An empty text finds nothing. */
    public void search(String text) {
        // Old hits go first, so each search starts from the whole index; for example "ga" after
        // "gate" searches every channel again.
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
    public View getView(int position, View view, ViewGroup parent) {
        // The cast holds because the root of simple_list_item_multiple_choice is a
        // CheckedTextView; the tick is set on every bind because rows are reused.
        CheckedTextView textView = (CheckedTextView) super.getView(position, view, parent);
        textView.setChecked(getItem(position).isSelected());
        return textView;
    }
}
