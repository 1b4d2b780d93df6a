/*
 * LinearLayout that wraps every click listener it is given in a FastClickListener, dropping clicks
 * within 1.5 seconds of the last accepted one.
 */
package com.netease.nis.quicklogin.view;

import android.widget.LinearLayout;

public class FastClickLinearLayout extends LinearLayout {

    private FastClickListener clickListener;

    protected FastClickLinearLayout() {
        super(null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = new FastClickListener(l);
        super.setOnClickListener(clickListener);
    }
}
