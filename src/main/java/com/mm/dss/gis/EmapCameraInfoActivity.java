/*
 * Formats the channel's details into one text and shows it as the whole screen in a TextView;
 * subclasses add to the text by overriding getInfo.
 */
package com.mm.dss.gis;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.webservice.entity.ChannelEntity;

/** Shows the details of the map channel in extra "ChannelEntity". */
public class EmapCameraInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView infoTxt = new TextView(this);
        infoTxt.setText(getInfo());
        setContentView(infoTxt);
    }

    protected String getInfo() {
        // Without the extra, entity is null and the next line throws NullPointerException.
        ChannelEntity entity = (ChannelEntity) getIntent().getSerializableExtra("ChannelEntity");
        // mapY goes before mapX in the argument order; state 1 reads online, and any other value
        // reads offline.
        return getString(R.string.emap_channel_info, entity.getName(), entity.getDeviceCode(), entity.getOrgName(),
                entity.getManufacture(), entity.getMapY(), entity.getMapX(),
                getString(entity.getState() == 1 ? R.string.online : R.string.offline));
    }
}
