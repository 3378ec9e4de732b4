/*
 * Appends one line per channel name from the ChannelInfoExts extra to the camera details; without
 * that extra the loop throws NullPointerException.
 */
package com.mm.dss.goolgeMap;

import com.mm.dss.gis.EmapCameraInfoActivity;
import com.mm.dss.groupTree.entity.ChannelInfoExt;

import java.util.ArrayList;

/** A car's details, and its device's channels from extra "ChannelInfoExts". */
public class EmapCarInfoActivity extends EmapCameraInfoActivity {
    @Override
    protected String getInfo() {
        StringBuilder info = new StringBuilder(super.getInfo());
        // Unchecked cast: a list holding other types fails only when an element is read.
        for (ChannelInfoExt channel : (ArrayList<ChannelInfoExt>) getIntent().getSerializableExtra("ChannelInfoExts")) {
            info.append('\n').append(channel.getSzName());
        }
        return info.toString();
    }
}
