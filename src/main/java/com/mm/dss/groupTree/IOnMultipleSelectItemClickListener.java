/*
 * Reports a tap on a group list row in multiple select, with its expand state.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

public interface IOnMultipleSelectItemClickListener {
    void onMultipleSelectItemClick(GroupListItem item, boolean isExpand, int position);
}
