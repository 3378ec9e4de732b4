/*
 * Receives the search screen's result: one tapped channel, or all the ticked channels at once.
 */
package com.mm.dss.groupTree;

import com.mm.dss.groupTree.entity.ChannelInfoExt;

import java.util.List;

public interface IOnSearchChannelListener {
    void onSingleSelected(ChannelInfoExt channelInfoExt);

    void onMultipleSelected(List<ChannelInfoExt> channelInfoExts);
}
