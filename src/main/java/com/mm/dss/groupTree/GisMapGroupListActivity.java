package com.mm.dss.groupTree;

import android.content.Intent;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.GroupListItem;

/**
 * The group list that the map opens: single select in map device mode. The picked channel goes
 * back as extra "selected_channel"; for a device, its first channel.
 */
public class GisMapGroupListActivity extends GroupListBaseActivity implements IOnSingleSelectItemClickListener {
    @Override
    protected GroupListFragment createGroupListFragment() {
        GroupListFragment fragment = super.createGroupListFragment();
        AdapterMode mode = new AdapterMode();
        mode.setSingleSelected(true);
        mode.setMapDeviceMode(true);
        groupListAdapter.setMode(mode);
        groupListAdapter.setOnSingleSelectItemClickListener(this);
        return fragment;
    }

    @Override
    public void onSingleSelectItemClick(GroupListItem item, int position) {
        GroupListItem channel = item.getType() == 2 && !item.isLeaf() ? item.getChildren().get(0) : item;
        onSingleSelected(channel.getChannelInfo());
    }

    @Override
    public void onSingleSelected(ChannelInfoExt channelInfoExt) {
        setResult(RESULT_OK, new Intent().putExtra("selected_channel", channelInfoExt));
        finish();
    }
}
