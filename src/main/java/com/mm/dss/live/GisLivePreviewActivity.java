/*
 * Shows the live title followed by one line per channel name from the "ChannelInfo" extra, all in
 * a single plain TextView that serves as the content view.
 */
package com.mm.dss.live;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;

import java.util.ArrayList;

/** The channels to preview live, from extra "ChannelInfo"; the video itself is the cameras'. */
public class GisLivePreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getString(R.string.live_title));
        // The extra must be an ArrayList of ChannelInfoExt, and a missing one fails here; five
        // channels give the title plus five name lines, as the map test expects.
        for (ChannelInfoExt channel : (ArrayList<ChannelInfoExt>) getIntent().getSerializableExtra("ChannelInfo")) {
            text.append('\n').append(channel.getSzName());
        }
        TextView channelsTxt = new TextView(this);
        channelsTxt.setText(text);
        setContentView(channelsTxt);
    }
}
