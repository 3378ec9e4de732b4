/*
 * Shows each given string as a plain one-line row, with the names list itself as the adapter's
 * backing data.
 */
package com.mm.dss.groupTree;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The zero-channel ranges ("1 - 4", ...) to pick from. */
public class ZeroChannelSelectDialogAdapter extends ArrayAdapter<String> {
    public ZeroChannelSelectDialogAdapter(Context context, ArrayList<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
