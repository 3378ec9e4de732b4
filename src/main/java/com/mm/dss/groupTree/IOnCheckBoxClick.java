/*
 * Reports a group list row's check box being ticked or cleared, with its position.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.GroupListItem;

public interface IOnCheckBoxClick {
    void onCheckBoxClick(GroupListItem groupListItem, boolean isChecked, int position);
}
