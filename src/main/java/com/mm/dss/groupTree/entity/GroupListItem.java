/*
 * Turns a group tree node, a favorites folder or channel, or a bare text or type into a row that
 * list adapters show. Each row has a parent link, children, and selected and expanded flags. Type,
 * id and text are copied from the source at construction. Offline state, rights and zero-encode
 * are read later through the kept tree node or channel info. Parent and children are kept
 * separately: add does not set the child's parent, so callers set both, as
 * GroupTreeNode.generateGroupListItem does.
 */
package com.mm.dss.groupTree.entity;

import com.mm.dss.favorites.data.FavoritesChannel;
import com.mm.dss.favorites.data.FavoritesFolder;
import com.mm.dss.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the group list. Types: 1 group, 2 device, 3 channel, 4 virtual group,
 * 5 favorites channel, 6 "return to root".
 */
public class GroupListItem {
    private int type;
    /**
     * Id and text are empty rather than null for rows built without them, such as the hidden root
     * or a type-only row.
     */
    private String id = "";
    private String text = "";
    private GroupListItem parent = null;
    /**
     * Final, and getChildren hands it out live, so callers can change it directly.
     */
    private final List<GroupListItem> children = new ArrayList<GroupListItem>();
    private boolean selected = false;
    private boolean expanded = false;
    private GroupTreeNode treeNode = null;
    /**
     * Set only for channel nodes or through setChannelInfo; while it is null, a row that is not a
     * device is never offline and has no rights.
     */
    private ChannelInfoExt channelInfo = null;

    /** The hidden root. */
    public GroupListItem() {
    }

    /**
     * Type stays 0 and id stays empty.
     */
    public GroupListItem(String text) {
        this.text = text;
    }

    public GroupListItem(int type) {
        this.type = type;
    }

    public GroupListItem(FavoritesFolder folder) {
        this(folder.getName());
        this.type = 4;
    }

    public GroupListItem(FavoritesChannel channel) {
        this(channel.getName());
        this.type = 5;
        this.id = channel.getChannelId();
    }

    public GroupListItem(GroupTreeNode node) {
        this(node.getName());
        this.type = node.getType();
        this.id = node.getId();
        this.treeNode = node;
        if (node instanceof ChannelNode) {
            this.channelInfo = ((ChannelNode) node).getChannelInfo();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public GroupListItem getParent() {
        return parent;
    }

    public void setParent(GroupListItem parent) {
        this.parent = parent;
    }

    public List<GroupListItem> getChildren() {
        return children;
    }

    public void add(GroupListItem item) {
        children.add(item);
    }

    public void add(List<GroupListItem> items) {
        children.addAll(items);
    }

    public void remove(GroupListItem item) {
        children.remove(item);
    }

    /** The depth below the parentless root, which is level 0. */
    public int getLevel() {
        // Walks up the parent chain, so the cost grows with depth; a channel under a group under
        // the root is level 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isOffline() {
        // Device rows check the device's status instead of channel info, so any status other than
        // 1 counts as offline.
        if (treeNode instanceof DeviceNode) {
            return ((DeviceNode) treeNode).getDeviceInfo().getStatus() != 1;
        }
        // Rows with neither a device node nor channel info, such as groups, are never offline.
        return channelInfo != null && channelInfo.getStatus() != 1;
    }

    public boolean hasRight(long right) {
        // For example, right 3 with bit 2 gives true and right 1 with bit 2 gives false.
        return channelInfo != null && Utils.getChannelRight(channelInfo.getRight(), right);
    }

    public int getZeroEncode() {
        // Gives 0 for any row not built from a device node.
        return treeNode instanceof DeviceNode ? ((DeviceNode) treeNode).getDeviceInfo().getZeroEncode() : 0;
    }

    public GroupTreeNode getTreeNode() {
        return treeNode;
    }

    public ChannelInfoExt getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfoExt channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public String toString() {
        return text;
    }
}
