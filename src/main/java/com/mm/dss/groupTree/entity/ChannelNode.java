/*
 * A tree node of type 3 whose id and name come from the channel it wraps; a null channel fails in
 * the constructor.
 */
package com.mm.dss.groupTree.entity;

public class ChannelNode extends GroupTreeNode {
    private final ChannelInfoExt channelInfo;

    public ChannelNode(ChannelInfoExt channelInfo) {
        super(3, channelInfo.getSzId(), channelInfo.getSzName());
        this.channelInfo = channelInfo;
    }

    public ChannelInfoExt getChannelInfo() {
        return channelInfo;
    }
}
