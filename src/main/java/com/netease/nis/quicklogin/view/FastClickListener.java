/*
 * Wraps another click listener and forwards a click only when more than 1.5 seconds have passed
 * since the last accepted one, tracked as a tag on the view keyed by its id.
 * setIgnoreRapidClicks(false) lets rapid clicks through too.
 */
package com.netease.nis.quicklogin.view;

import android.view.View;

import com.netease.nis.basesdk.Logger;

//快速点击监听器，防止快速点击
public class FastClickListener implements View.OnClickListener {

    private final View.OnClickListener delegate;
    private boolean ignoreRapidClicks = true;

    public FastClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public void setIgnoreRapidClicks(boolean ignoreRapidClicks) {
        this.ignoreRapidClicks = ignoreRapidClicks;
    }


    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long lastTime = 0;
        // A view with no tag counts as lastTime 0, so its first click always passes; after an
        // accepted click at 10000 ms, one at 11200 is rapid and one at 11600 passes.
        if(view.getTag(view.getId()) != null){
            lastTime = (Long) view.getTag(view.getId());
        }

        // 只要间隔1.5s，就给它点一下
        if (lastTime == 0 || currentTime - lastTime > 1500) {
            if (delegate != null) {
                delegate.onClick(view);
            }

            view.setTag(view.getId(), currentTime);

        } else {
            if (ignoreRapidClicks) {
                Logger.d("本次点击丢弃");
            } else {
                // Clicks let through here do not refresh the stored timestamp.
                if (delegate != null) {
                    delegate.onClick(view);
                }
            }
        }
    }
}
