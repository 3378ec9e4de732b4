/*
 * Formats the "vo" extra into one playback_info text (channel name, the begin time's day and the
 * source's label) and shows it in a plain TextView.
 */
package com.mm.dss.playback;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.mobile.R;

/** The playback request in extra "vo": its channel, day and record source. */
public class GisPlayBackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DssPlayBackVo vo = (DssPlayBackVo) getIntent().getSerializableExtra("vo");
        TextView voTxt = new TextView(this);
        // The day is the begin time as year-month-day; the source indexes record_source, so it
        // must be in range, and source 0 shows as "Device" in the map test.
        voTxt.setText(getString(R.string.playback_info, vo.getChannelName(),
                DateFormat.format("yyyy-MM-dd", vo.getBeginTime()),
                getResources().getStringArray(R.array.record_source)[vo.getSource()]));
        setContentView(voTxt);
    }
}
