/*
 * Hosts GoolgeMapFragment as the whole content view and finishes on message 1.
 */
package com.mm.dss.goolgeMap;

import android.os.Bundle;
import android.os.Message;

import com.mm.dss.common.baseclass.BaseActivity;

/** The app's start: the map screen. */
public class GoolgeMapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager restores the fragment,
        // and adding it again would show two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GoolgeMapFragment()).commit();
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // 1: the title's left button
        if (msg.what == 1) {
            finish();
        }
    }
}
