/*
 * Shows a dialog asking the user to accept or decline a privacy text, styled from a UnifyUiConfig,
 * and reports the choice through PrivacyCallback. onCreate inflates the layout, applies size and
 * background, then text and button styles, and wires the two buttons last. Either button reports
 * its boolean and then dismisses, and dismiss detaches both listeners and drops the callback, so
 * later clicks report nothing. show only displays the dialog over an Activity that is not
 * finishing.
 */
package com.netease.nis.quicklogin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.R;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LayoutUtils;
import com.netease.nis.quicklogin.utils.PrivacyTextFactory;

public class PrivacyDialog extends Dialog {

    private final Context context;
    private Button disagreeButton;
    private Button agreeButton;
    private RelativeLayout buttonContainer;
    /**
     * Not final because dismiss clears it; after that neither button reaches the caller.
     */
    private PrivacyCallback callback;
    private final UnifyUiConfig config;
    /**
     * Passed unchanged to PrivacyTextFactory.create when the config gives no full dialog text.
     */
    private final int contentType;

    public PrivacyDialog(Context context, UnifyUiConfig config, int contentType, PrivacyCallback callback) {
        super(context, R.style.yd_PrivacyDialogStyle);
        this.context = context;
        this.config = config;
        this.contentType = contentType;
        this.callback = callback;

    }


    /**
     * Reports false, then dismisses; that dismiss is what stops a second report, since it nulls
     * the callback and removes both listeners.
     */
    private void onDisagreeClick(View view) {
        if (callback != null) {
            callback.onResult(false);
        }
        dismiss();
    }


    private void onAgreeClick(View view) {
        if (callback != null) {
            callback.onResult(true);
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        // Cancelling also ends up here, so a dialog closed by back press or an outside touch is
        // cleaned up without calling the callback.
        super.dismiss();
        if (disagreeButton != null) {
            disagreeButton.setOnClickListener(null);
        }

        if (agreeButton != null) {
            agreeButton.setOnClickListener(null);
        }
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yd_dialog_privacy);
        // Any failure while finding or styling views is logged and swallowed; styling already done
        // stays, and a failure before the listeners are set leaves buttons that report nothing.
        try {
            LinearLayout dialogRoot = findViewById(R.id.yd_dialog_root);
            buttonContainer = findViewById(R.id.yd_dialog_btn);
            disagreeButton = findViewById(R.id.yd_dialog_btn_disagree);
            agreeButton = findViewById(R.id.yd_dialog_btn_agree);
            // size
            if (config.getPrivacyDialogWidth() != 0) {
                // Zero keeps the layout's own size; any other value goes through
                // LayoutUtils.dpToPx into the existing layout params.
                dialogRoot.getLayoutParams().width = LayoutUtils.dpToPx(context, config.getPrivacyDialogWidth());
            }
            if (config.getPrivacyDialogHeight() != 0) {
                dialogRoot.getLayoutParams().height = LayoutUtils.dpToPx(context, config.getPrivacyDialogHeight());
            }

            // bg
            if (!TextUtils.isEmpty(config.getPrivacyDialogBg())) {
                // getDrawableId returns 0 for a name with no matching drawable, and
                // setBackgroundResource(0) removes the background.
                dialogRoot.setBackgroundResource(getDrawableId(config.getPrivacyDialogBg()));
            }


            applyTextStyles();
            applyButtonStyles();

            // listener.
            disagreeButton.setOnClickListener(this::onDisagreeClick);
            // Listeners are attached last, so they are only set when every styling step above
            // succeeded.
            agreeButton.setOnClickListener(this::onAgreeClick);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void show() {
        try {
            // Nothing is shown unless the context is an Activity that is not finishing; the call
            // then returns quietly and the callback never fires.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            Logger.e(String.format("Captcha Tip Dialog show Error:%s", e.getMessage()));
        }
    }

    /**
     * Each setting applies only when non-zero or non-empty, so zero keeps the layout default;
     * width, height and text size go to both buttons alike, while colours, texts and backgrounds
     * are set per button.
     */
    private void applyButtonStyles() {
        if (config.getPrivacyDialogBtnWidth() != 0) {
            disagreeButton.getLayoutParams().width = LayoutUtils.dpToPx(context, config.getPrivacyDialogBtnWidth());
            agreeButton.getLayoutParams().width = LayoutUtils.dpToPx(context, config.getPrivacyDialogBtnWidth());
        }
        if (config.getPrivacyDialogBtnHeight() != 0) {
            disagreeButton.getLayoutParams().height = LayoutUtils.dpToPx(context, config.getPrivacyDialogBtnHeight());
            agreeButton.getLayoutParams().height = LayoutUtils.dpToPx(context, config.getPrivacyDialogBtnHeight());
        }
        if (config.getPrivacyDialogBtnTextSize() != 0) {
            disagreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getPrivacyDialogBtnTextSize());
            agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getPrivacyDialogBtnTextSize());
        }

        if (config.getPrivacyDialogBtnAgreeTextColor() != 0) {
            agreeButton.setTextColor(config.getPrivacyDialogBtnAgreeTextColor());
        }
        if (config.getPrivacyDialogBtnDisagreeTextColor() != 0) {
            disagreeButton.setTextColor(config.getPrivacyDialogBtnDisagreeTextColor());
        }

        // content
        if (!TextUtils.isEmpty(config.getPrivacyDialogBtnAgreeText())) {
            agreeButton.setText(config.getPrivacyDialogBtnAgreeText());
        }
        if (!TextUtils.isEmpty(config.getPrivacyDialogBtnDisagreeText())) {
            disagreeButton.setText(config.getPrivacyDialogBtnDisagreeText());
        }

        // bg
        if (!TextUtils.isEmpty(config.getPrivacyDialogBtnAgreeBg())) {
            agreeButton.setBackgroundResource(getDrawableId(config.getPrivacyDialogBtnAgreeBg()));
        }
        if (!TextUtils.isEmpty(config.getPrivacyDialogBtnDisagreeBg())) {
            disagreeButton.setBackgroundResource(getDrawableId(config.getPrivacyDialogBtnDisagreeBg()));
        }

        // container position.
        if (config.getPrivacyDialogBtnMarginTop() != 0) {
            // Margins go to the container holding both buttons, moving them as one block.
            LayoutUtils.setMarginTop(buttonContainer, config.getPrivacyDialogBtnMarginTop());
        }
        if (config.getPrivacyDialogBtnMarginBottom() != 0) {
            LayoutUtils.setMarginBottom(buttonContainer, config.getPrivacyDialogBtnMarginBottom());
        }
        if (config.getPrivacyDialogBtnMarginLeft() != 0) {
            LayoutUtils.setMarginLeft(buttonContainer, config.getPrivacyDialogBtnMarginLeft());
        }
        if (config.getPrivacyDialogBtnMarginRight() != 0) {
            LayoutUtils.setMarginRight(buttonContainer, config.getPrivacyDialogBtnMarginRight());
        }
    }

    private void applyTextStyles() {

        // Both views must be in yd_dialog_privacy; a missing one makes the calls below throw,
        // which the catch in onCreate logs.
        TextView title = findViewById(R.id.yd_dialog_title);
        TextView content = findViewById(R.id.yd_dialog_content);


        // title 相关
        if (config.getPrivacyDialogTitle() != null) {
            title.setText(config.getPrivacyDialogTitle());
        }

        if (config.getPrivacyDialogTitleColor() != 0) {
            title.setTextColor(config.getPrivacyDialogTitleColor());
        }

        if (config.getPrivacyDialogTitleSize() != 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getPrivacyDialogTitleSize());
        }

        if (config.isPrivacyDialogTitleBold()) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        if (config.getPrivacyDialogTitleMarginTop() != 0) {
            LayoutUtils.setMarginTop(title, config.getPrivacyDialogTitleMarginTop());
        }

        // content 相关
        CharSequence dialogText;
        // A non-empty custom text wins; otherwise the text is built from contentType and the
        // configured start and end pieces, with true as the last argument.
        if (TextUtils.isEmpty(config.getPrivacyDialogText())) {
            dialogText = PrivacyTextFactory.create(contentType, config, config.getPrivacyDialogContentStart(), config.getPrivacyDialogContentEnd(), true);
        } else {
            dialogText = config.getPrivacyDialogText();
        }
        content.setText(dialogText);

        // 其他
        float fontSize = config.getPrivacyDialogTextSize() != 0 ? config.getPrivacyDialogTextSize() : 13F;
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // LinkMovementMethod routes touches to ClickableSpans in the text, such as protocol links;
        // the transparent highlight hides the tint those spans would show on press.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        if (config.getPrivacyDialogContentMarginLeft() != 0) {
            LayoutUtils.setMarginLeft(content, config.getPrivacyDialogContentMarginLeft());
        }
        if (config.getPrivacyDialogContentMarginRight() != 0) {
            LayoutUtils.setMarginRight(content, config.getPrivacyDialogContentMarginRight());
        }
        if (config.getPrivacyDialogContentMarginTop() != 0) {
            LayoutUtils.setMarginTop(content, config.getPrivacyDialogContentMarginTop());
        }

        if (config.isPrivacyDialogContentBold()) {
            content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Looks a drawable up by name in the app's own package; gives 0 for a null name, missing
     * resources, or a name with no match.
     */
    private int getDrawableId(String drawableName) {
        if (context.getResources() != null && drawableName != null) {
            return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }
        return 0;
    }

    /**
     * Gets true from the agree button and false from the disagree button, at most once per dialog.
     */
    public interface PrivacyCallback {
        void onResult(boolean checked);
    }
}
