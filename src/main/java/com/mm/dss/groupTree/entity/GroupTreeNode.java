package com.mm.dss.groupTree.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the organisation tree: a group (type 1), or a device or channel in the subclasses.
 */
public class GroupTreeNode {
    private final int type;
    private final String id;
    private final String name;
    private final List<GroupTreeNode> children = new ArrayList<GroupTreeNode>();

    public GroupTreeNode(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GroupTreeNode> getChildren() {
        return children;
    }

    /** The list items of this node and its subtree, each with its parent set. */
    public GroupListItem generateGroupListItem() {
        GroupListItem item = new GroupListItem(this);
        for (GroupTreeNode child : children) {
            GroupListItem childItem = child.generateGroupListItem();
            childItem.setParent(item);
            item.add(childItem);
        }
        return item;
    }
}
