package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

public interface IOnZeroChannelSelectClickListener {
    /** startIndex is 1-based; count channels from there. */
    void onZeroChannelSelectClick(GroupListItem item, int startIndex, int count);
}
