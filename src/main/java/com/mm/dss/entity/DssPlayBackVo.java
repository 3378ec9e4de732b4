/*
 * Immutable playback request whose fields are all set once in the constructor; being Serializable,
 * it can be put into an Intent or Bundle as a whole.
 */
package com.mm.dss.entity;

import java.io.Serializable;

/** A playback request: a channel's recordings from a source between two times (ms). */
public class DssPlayBackVo implements Serializable {
    private final String channelId;
    private final String channelName;
    private final int channelNo;
    private final int source;
    /**
     * Epoch milliseconds; PlayBackVoHelper sets the end one second before the next midnight, so
     * both ends lie inside the day.
     */
    private final long beginTime;
    private final long endTime;

    public DssPlayBackVo(String channelId, String channelName, int channelNo, int source, long beginTime, long endTime) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelNo = channelNo;
        this.source = source;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getSource() {
        return source;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
