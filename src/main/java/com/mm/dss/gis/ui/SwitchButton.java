package com.mm.dss.gis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mm.dss.mobile.R;

/** A two-state button: on shows the normal map, off the satellite map. */
public class SwitchButton extends Button {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonOn() {
        setSelected(false);
        setText(R.string.map_normal);
    }

    public void setButtonOff() {
        setSelected(true);
        setText(R.string.map_satellite);
    }
}
