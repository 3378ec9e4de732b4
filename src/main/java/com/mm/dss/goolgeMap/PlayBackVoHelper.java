/*
 * Turns a chosen day, source and channel into a playback request covering that whole day.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.groupTree.entity.ChannelInfoExt;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PlayBackVoHelper {
    /** The whole day of the calendar, from 00:00:00 to 23:59:59. */
    public static DssPlayBackVo getPlayBackVo(GregorianCalendar calendar, int source, int channelNo, ChannelInfoExt channel) {
        // Rebuilding from year, month and day drops the time of day, giving local midnight.
        GregorianCalendar begin = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        long beginTime = begin.getTimeInMillis();
        // Adding a day rolls over months and years, so 31 December ends at 23:59:59 before 1
        // January.
        begin.add(Calendar.DAY_OF_MONTH, 1);
        return new DssPlayBackVo(channel.getSzId(), channel.getSzName(), channelNo, source, beginTime,
                begin.getTimeInMillis() - 1000);
    }
}
