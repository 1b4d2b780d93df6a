/*
 * TextView that wraps every click listener it is given in a FastClickListener, so clicks within
 * 1.5 seconds of the last accepted one are dropped.
 */
package com.netease.nis.quicklogin.view;

import android.widget.TextView;

public class FastClickTextView extends TextView {

    private FastClickListener clickListener;

    protected FastClickTextView() {
        super(null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = new FastClickListener(l);
        super.setOnClickListener(clickListener);
    }

}
