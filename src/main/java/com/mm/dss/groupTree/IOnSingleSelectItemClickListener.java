/*
 * Reports a tap on a group list row in single select, with its position.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

public interface IOnSingleSelectItemClickListener {
    void onSingleSelectItemClick(GroupListItem item, int position);
}
