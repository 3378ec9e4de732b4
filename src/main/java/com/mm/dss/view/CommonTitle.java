/*
 * Builds the bar in code from its XML constructor, taking the title from android:text. Clicks on
 * either button go to one listener as a numeric id.
 */
package com.mm.dss.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dss.mobile.R;

/**
 * A title bar: a left button (id 0), the title (android:text) and a right button (id 1).
 */
public class CommonTitle extends LinearLayout implements View.OnClickListener {
    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final Button leftBtn;
    private final Button rightBtn;
    private OnTitleClickListener listener = null;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:text is requested, so index 0 of the typed array is that attribute; the
        // array is recycled once the title has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftBtn = new Button(context);
        leftBtn.setText(R.string.common_title_back);
        leftBtn.setOnClickListener(this);
        addView(leftBtn);
        TextView titleTxt = new TextView(context);
        titleTxt.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 lets the title take whatever space the two buttons leave.
        addView(titleTxt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightBtn = new Button(context);
        rightBtn.setText(R.string.common_title_channels);
        rightBtn.setOnClickListener(this);
        addView(rightBtn);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; only the right button can be hidden this way.
     */
    public void setRightVisible(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (listener != null) {
            // Anything other than the left button maps to 1, since only the two buttons use this
            // click listener.
            listener.onCommonTitleClick(v == leftBtn ? 0 : 1);
        }
    }
}
