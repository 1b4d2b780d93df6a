/*
 * ImageView whose click listeners are always wrapped in a FastClickListener, so a second click
 * within 1.5 seconds of the last accepted one is dropped.
 */
package com.netease.nis.quicklogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FastClickImageView extends ImageView {

    private FastClickListener clickListener;

    public FastClickImageView(Context context) {
        super(context);
    }

    public FastClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Even a null listener is wrapped, so the view becomes clickable and each click reaches a
        // wrapper that does nothing.
        clickListener = new FastClickListener(l);
        super.setOnClickListener(clickListener);
    }
}
