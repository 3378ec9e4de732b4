/*
 * Builds a bottom popup for choosing a playback day, record source and channel, and reports the
 * choice as a message to the handler given at construction. Dismissing the popup without pressing
 * OK sends nothing.
 */
package com.mm.dss.goolgeMap;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class GisMapHelper {
    private final Activity activity;
    private final Handler handler;

    public GisMapHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Lets the user pick a day, a record source and one of the channels, then sends message 1005
     * with the day (a GregorianCalendar), the source as arg1 and the channel's index as arg2.
     */
    public void openSetTimePopupWindow(View parent, ArrayList<ChannelInfoExt> channels) {
        View view = LayoutInflater.from(activity).inflate(R.layout.set_time_popup, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final Spinner sourceSpinner = (Spinner) view.findViewById(R.id.sourceSpinner);
        final Spinner channelSpinner = (Spinner) view.findViewById(R.id.channelSpinner);
        ArrayList<String> names = new ArrayList<String>();
        // Spinner positions follow the list order, so arg2 indexes straight back into channels.
        for (ChannelInfoExt channel : channels) {
            names.add(channel.getSzName());
        }
        channelSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
        // Focusable, so the date picker and spinners get input and a back press dismisses the
        // popup.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // DatePicker and GregorianCalendar both count months from 0, so 5 March passes
                // month 2 unchanged. With no channels the spinner has no selection and arg2 is -1
                // (INVALID_POSITION).
                handler.obtainMessage(1005, sourceSpinner.getSelectedItemPosition(), channelSpinner.getSelectedItemPosition(),
                        new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())).sendToTarget();
            }
        });
        // Anchored to the bottom of the window holding parent, with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
