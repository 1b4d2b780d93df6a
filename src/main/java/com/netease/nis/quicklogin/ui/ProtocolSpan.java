/*
 * Makes a run of text a borderless link that first reports the click to a ClickEventListener with
 * code 1 and the span's position, then opens ProtocolDetailActivity with the url and title as
 * extras. A click within 1.5 seconds of the last accepted one on the same view is logged and
 * dropped.
 */
package com.netease.nis.quicklogin.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.listener.ClickEventListener;

public class ProtocolSpan extends ClickableSpan {
    private final ClickEventListener clickListener;
    private final String url;
    private final String title;
    private final int position;

    public ProtocolSpan(ClickEventListener clickListener, String url, String title, int position) {
        this.clickListener = clickListener;
        this.url = url;
        this.title = title;
        this.position = position;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so no link colour or underline is applied and the text keeps the
        // paint it already has.
        textPaint.setUnderlineText(false);
        textPaint.clearShadowLayer();
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long lastTime = 0;
        // The timestamp tag is keyed by the view's own id, so every span in one TextView shares a
        // single 1.5 second window.
        if(view.getTag(view.getId()) != null){
            lastTime = (Long) view.getTag(view.getId());
        }

        // 只要间隔1.5s，就给它点一下
        if (lastTime == 0 || currentTime - lastTime > 1500) {
            if (clickListener != null) {
                clickListener.onClick(1, position);
            }

            Context context = view.getContext();

            Intent intent = new Intent(context, ProtocolDetailActivity.class);
            // Needed because the view's context need not be an Activity, and starting an activity
            // from any other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
            view.setTag(view.getId(), currentTime);
        } else {
            Logger.d("本次点击丢弃");
        }
    }
}
