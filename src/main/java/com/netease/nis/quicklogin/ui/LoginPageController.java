/*
 * Drives a quick-login page for two kinds of host activity: YDQuickLoginActivity, whose bundled
 * layout it styles and whose token it builds from intent extras, and any other host such as a
 * carrier authorization page, whose existing content view it restyles and whose controls it takes
 * over. Host activities forward lifecycle, key, back and result events to the methods ending in 2,
 * which relay them to callbacks in UnifyUiConfig and drive the optional background video.
 * onCreate2 must run first, because it reads the config, token listener and token from
 * LoginUiHelper and fills every view field the other methods use. A login tap checks the privacy
 * box, then shows the privacy dialog, returns the token, or clicks the carrier's hidden login
 * layout.
 */
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.R;
import com.netease.nis.quicklogin.core.SdkConfig;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.listener.MaskNumberListener;
import com.netease.nis.quicklogin.listener.QuickLoginListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.BrandTexts;
import com.netease.nis.quicklogin.utils.CommonUtils;
import com.netease.nis.quicklogin.utils.DeviceUtils;
import com.netease.nis.quicklogin.utils.EncryptUtils;
import com.netease.nis.quicklogin.utils.ErrorReporter;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.netease.nis.quicklogin.utils.PreferenceUtils;
import com.netease.nis.quicklogin.utils.ResourceHelper;
import com.netease.nis.quicklogin.utils.UiUtils;
import com.netease.nis.quicklogin.view.FastClickButton;
import com.netease.nis.quicklogin.view.GifView;
import com.netease.nis.quicklogin.view.PlayerView;
import com.netease.nis.quicklogin.view.PrivacyDialog;
import com.unicom.online.account.shield.UniAccountHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 统一登录页面控制器，负责管理登录页面的 UI 布局、事件绑定和业务逻辑处理。
 * 支持移动、联通等运营商的一键登录页面。
 */
public class LoginPageController {

    // ==================== UI 控件 ====================

    /** 登录按钮 */
    private FastClickButton loginButton;
    /** 视频播放器，用作背景视频 */
    private PlayerView videoPlayer;
    /** 根布局，包含所有子控件的最外层容器 */
    private RelativeLayout rootLayout;
    /** 导航栏布局 */
    private RelativeLayout navigationLayout;
    /** 内容区域布局 */
    private RelativeLayout bodyLayout;
    /** 脱敏手机号显示控件 */
    private EditText phoneNumberView;
    /** 隐私协议复选框 */
    private CheckBox privacyCheckBox;
    /** 隐私协议文本控件 */
    private TextView privacyTextView;
    /** Slogan（品牌标语）控件 */
    private TextView sloganView;
    /** 加载动画视图 */
    private ViewGroup loadingView;

    // ==================== 数据字段 ====================

    /** 运营商页面原有的隐私 CheckBox 的弱引用，用于同步勾选状态 */
    private WeakReference<CheckBox> weakPrivacyCheckBox;
    /** SDK 统一 UI 配置，包含登录页所有样式和行为的配置项 */
    private UnifyUiConfig uiConfig;
    /** 令牌结果回调监听器 */
    private QuickLoginTokenListener tokenListener;
    /** 是否为中国联通运营商 */
    private boolean isCuOperator;
    /** 回调给开发者的 token */
    private String token;
    /** 脱敏后的手机号码=> 例如：123****8989 */
    private String maskNumber;
    /** 运营商返回的 accessToken */
    private String accessToken;
    /** 运营商返回的 gwAuth */
    private String gwAuth;
    /** 客户端 appKey，用于加密返回 */
    private String appKey;
    /** 资源助手，负责获取动画、图片等资源的 ID */
    private ResourceHelper resourceHelper;

    /**
     * CheckBox 的状态变更回调接口实现。
     * 当用户点击勾选/取消隐私协议时触发，通知点击事件并更新复选框背景图。
     *
     * @param buttonView 被点击的 CheckBox 控件
     * @param isChecked  点击后的选中状态
     */
    private void onPrivacyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Bound by bindPrivacyCheckListener only after applyPrivacyCheckBox has set the starting
        // state, so that initial setChecked reports nothing. Click type 2 carries the new state: 1
        // when checked and 0 when unchecked. For the background, a configured Drawable wins over a
        // resource name; with neither set, the current background stays.
        if (isChecked) {
            // 用户勾选了隐私协议，通知开发者
            notifyClickEvent(2, 1);
            // 设置已勾选状态的背景图
            if (uiConfig.getCheckedImageDrawable() != null) {
                privacyCheckBox.setBackground(uiConfig.getCheckedImageDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getCheckedImageName())) {
                privacyCheckBox.setBackgroundResource(resourceHelper.getDrawableId(uiConfig.getCheckedImageName()));
            }
        } else {
            // 用户取消了隐私协议勾选，通知开发者
            notifyClickEvent(2, 0);
            // 设置未勾选状态的背景图
            if (uiConfig.getUnCheckedImageNameDrawable() != null) {
                privacyCheckBox.setBackground(uiConfig.getUnCheckedImageNameDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getUnCheckedImageName())) {
                privacyCheckBox.setBackgroundResource(resourceHelper.getDrawableId(uiConfig.getUnCheckedImageName()));
            }
        }
    }

    /**
     * 登录按钮点击处理。
     * 检查隐私是否已同意，如果已同意则启动登录流程，否则弹出隐私协议弹窗。
     *
     * @param view 被点击的视图
     */
    private void onLoginButtonTap(Activity activity, View view) {
        // 隐私协议已勾选，启动登录流程
        if (privacyCheckBox.isChecked()) {
            // Own-page path: the box is ticked, so loading is shown and the token built from the
            // intent extras is returned. Otherwise the privacy dialog gets operator type 1 when
            // isCuOperator is set and 2 in every other case.
            startLoginFlow(activity);
        } else {
            // 隐私协议未勾选，弹出隐私同意弹窗
            handlePrivacyDisagree(activity, getOperatorType());
        }
    }

    // ==================== UI 初始化流程 ====================

    /**
     * 页面创建入口方法。
     * 初始化配置、通知生命周期回调，完成所有 UI 控件的查找和初始化绑定。
     *
     * @param activity 目标 Activity
     */
    public void onCreate2(Activity activity) {
        // All three values come from state prepared earlier in LoginUiHelper. uiConfig may be null
        // here, and initViews then closes the page. On the own page, the token read now is
        // replaced by the ydToken extra in applyIntentData.
        uiConfig = LoginUiHelper.getInstance().getUnifyUiConfig();
        tokenListener = LoginUiHelper.getInstance().getTokenListener();
        token = LoginUiHelper.getInstance().getToken();
        // Any exception during setup is logged and not rethrown, so the activity stays open with
        // whatever was configured before the failure.
        try {
            // 通知外部 Activity 生命周期回调
            if (uiConfig != null && uiConfig.getActivityLifecycleCallbacks() != null) {
                // The app's onCreate callback runs before any view is looked up or styled.
                uiConfig.getActivityLifecycleCallbacks().onCreate(activity);
            }
            // 弹窗模式下设置触摸外部隐藏
            if (uiConfig != null && uiConfig.isDialogHideOnTouchOutside()) {
                // Only dialog-style configs ask for this; the activity then finishes when the user
                // touches outside its window.
                activity.setFinishOnTouchOutside(true);
            }
            // 初始化资源助手
            resourceHelper = ResourceHelper.getInstance(activity.getApplicationContext());
            // 查找并初始化所有视图
            initViews(activity);
            // 处理启动 Intent 中携带的数据
            Intent intent = activity.getIntent();
            // Intent extras (operator type, masked number, tokens, appKey) are read only for the
            // SDK's own page. This step also sets the slogan text and lays out the privacy area
            // for that page, after initViews has styled everything else.
            if (intent != null && activity instanceof YDQuickLoginActivity) {
                applyIntentData(activity, intent);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 初始化页面所有 UI 控件并应用配置的样式。
     *
     * @param activity 目标 Activity
     */
    private void initViews(Activity activity) {
        // 查找三个核心布局
        rootLayout = activity.findViewById(R.id.yd_rl_root);
        // The three containers are found before the null-config check. findViewById returns null
        // for an id that is not in the current layout, and initLoadingView checks exactly that for
        // the CMCC page.
        navigationLayout = activity.findViewById(R.id.yd_rl_navigation);
        bodyLayout = activity.findViewById(R.id.yd_rl_body);

        // 如果配置对象为空，则结束登录
        if (uiConfig == null) {
            // Without a config nothing can be styled, so the page closes. For CmccLoginActivity,
            // finishLogin also asks the carrier SDK to quit its auth activity.
            finishLogin(activity);
            return;
        }
        // 是否隐藏虚拟按键
        if (uiConfig.isVirtualButtonHidden()) {
            // Hides the navigation bar in immersive mode by writing the flags into the window
            // attributes. The flags take effect only when this config option is on.
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // 隐藏虚拟按键
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
        // 移动授权页需要检查根布局并初始化加载视图
        if (activity instanceof CmccLoginActivity) {
            // Setup stops here when rootLayout is missing, because initLoadingView has already
            // reported error -3 and finished the activity.
            if (!initLoadingView(activity)) {
                return;
            }
        }

        // 绑定各 UI 控件引用
        phoneNumberView = activity.findViewById(R.id.yd_et_number);
        sloganView = activity.findViewById(R.id.yd_tv_brand);
        privacyTextView = activity.findViewById(R.id.yd_tv_privacy);
        loginButton = activity.findViewById(R.id.yd_btn_oauth);
        privacyCheckBox = activity.findViewById(R.id.yd_cb_privacy);
        // 将当前 UI 引用注册到帮助类，供外部回调使用
        LoginUiHelper.getInstance().setUiCallback(new LoginUiCallback(activity, privacyCheckBox, rootLayout, navigationLayout, bodyLayout, this));
        // 根据弹框模式还是全屏模式初始化
        if (uiConfig.isDialogMode()) {
            // Dialog mode sizes and places the window from the configured width, height, x, y and
            // bottom flag. Full-screen mode only fixes the orientation.
            UiUtils.setDialogWindow(activity, uiConfig.getDialogWidth(), uiConfig.getDialogHeight(), uiConfig.getDialogX(), uiConfig.getDialogY(), uiConfig.isBottomDialog());
        } else {
            UiUtils.setScreenOrientation(activity, uiConfig.isLandscape());
        }
        // The background is applied first so that a GIF or video lands at child index 0 of
        // rootLayout, beneath everything added later.
        applyBackground(activity);
        applyStatusBar(activity);
        // 自有登录页直接应用样式，其他授权页通过其内容视图注入
        if (activity instanceof YDQuickLoginActivity) {
            // Own-page styling. The privacy area is not set up here; applyIntentData does that
            // after initViews returns. attachLoadingView resolves the loading view again, this
            // time for the own page.
            applyActivityAnimation(activity);
            applyNavigation(activity);
            applyLogo(activity);
            applyMaskNumberStyle();
            applySloganStyle();
            bindLoginButton(activity);
            attachLoadingView(activity);
        } else {
            // Any other host keeps its own content view, which is restyled in place. Its privacy
            // area is set up with operator type 0.
            initDecorViewLayout(activity);
        }
        // 有背景阴影图且存在视频播放器时，在底部添加阴影图
        if (uiConfig.getBackgroundShadow() != null && videoPlayer != null) {
            // Index 1 puts the shadow just above the video at index 0 and below the other
            // children. The shadow depends on videoPlayer, so it is never added over a GIF
            // background.
            rootLayout.addView(uiConfig.getBackgroundShadow(), 1);
        }
        // Custom views are added last, so they sit above the built-in controls in whichever
        // container they target.
        applyCustomViews(activity);
    }

    /**
     * 为移动授权页检查根布局并初始化加载视图。
     * 优先使用 UnifyUiConfig 中配置的自定义加载视图，否则使用默认布局。
     *
     * @param activity 目标 Activity
     * @return true 初始化成功，false 初始化失败（根布局为空）
     */
    private boolean initLoadingView(Activity activity) {
        // 根布局未找到，回调错误
        if (rootLayout == null) {
            // Without the root container there is nowhere to attach views. The token listener and
            // ErrorReporter both receive code -3, the page closes, and the false return makes
            // initViews stop.
            if (tokenListener != null) {
                tokenListener.onGetMobileNumberError(token, -3, "移动接口添加易盾布局文件失败");
            }
            ErrorReporter.getInstance().setError(-3, "移动添加易盾布局文件失败");
            ErrorReporter.getInstance().report();
            finishLogin(activity);
            return false;
        }
        // 如果配置了自定义加载视图，使用配置中的视图；否则使用默认的布局
        if (uiConfig != null && uiConfig.getLoadingView() != null) {
            // A configured loading view is added to rootLayout and hidden at once. startLoginFlow
            // or performLoginClick shows it when getLoadingVisible is true. If adding fails, the
            // exception is logged and the view is still used.
            loadingView = uiConfig.getLoadingView();
            loadingView.bringToFront();
            try {
                rootLayout.addView(loadingView);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            loadingView.setVisibility(View.GONE);
        } else {
            // Falls back to the loading container of the bundled layout. The result is null if
            // that layout has no such id.
            loadingView = activity.findViewById(R.id.yd_rl_loading);
        }

        return true;
    }

    /**
     * 将加载视图添加到根布局；未配置自定义加载视图时使用默认布局。
     *
     * @param activity 目标 Activity
     */
    private void attachLoadingView(Activity activity) {
        // Unlike initLoadingView, this first detaches the configured view from any earlier parent.
        // Android lets a view have only one parent and addView throws otherwise, so a config-held
        // view left in an earlier page can be moved here.
        if (uiConfig.getLoadingView() != null) {
            loadingView = uiConfig.getLoadingView();
            loadingView.bringToFront();
            try {
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
                rootLayout.addView(loadingView);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView = activity.findViewById(R.id.yd_rl_loading);
        }
    }

    // ==================== 生命周期回调分发 ====================

    /**
     * 生命周期方法：暂停时回调外部 LifecycleCallbacks。
     *
     * @param activity 当前 Activity
     */
    public void onPause2(Activity activity) {
        // The app callback runs first. Video is paused only while it is actually playing, which
        // leaves onResume2 to restart it.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityLifecycleCallbacks() != null) {
                config.getActivityLifecycleCallbacks().onPause(activity);
            }
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 生命周期方法：销毁时释放所有 UI 资源，清除视图引用，防止内存泄漏。
     *
     * @param activity 当前 Activity
     */
    public void onDestroy2(Activity activity) {
        // All three containers are emptied, so views held by the config (loading, custom, shadow)
        // are detached from this activity's hierarchy. The player is suspended and its listeners
        // cleared before the reference is dropped, which stops the other lifecycle methods from
        // touching it again.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityLifecycleCallbacks() != null) {
                config.getActivityLifecycleCallbacks().onDestroy(activity);
            }
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (navigationLayout != null) {
                navigationLayout.removeAllViews();
            }
            if (bodyLayout != null) {
                bodyLayout.removeAllViews();
            }
            // 释放视频播放器资源
            if (videoPlayer != null) {
                videoPlayer.suspend();
                videoPlayer.setOnErrorListener(null);
                videoPlayer.setOnPreparedListener(null);
                videoPlayer.setOnCompletionListener(null);
                videoPlayer = null;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 生命周期方法：恢复时重新启动视频播放。
     *
     * @param activity 当前 Activity
     */
    public void onResume2(Activity activity) {
        // Logs the time the page becomes visible, in milliseconds.
        Logger.d("onePass [timeEnd]" + System.currentTimeMillis());
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityLifecycleCallbacks() != null) {
                config.getActivityLifecycleCallbacks().onResume(activity);
            }
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 生命周期方法：启动时通知外部 LifecycleCallbacks 并开始视频播放。
     *
     * @param activity 当前 Activity
     */
    public void onStart2(Activity activity) {
        // On start, a video that is not playing gets startPlay. onResume2 uses start instead,
        // which continues after onPause2 has paused it.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityLifecycleCallbacks() != null) {
                config.getActivityLifecycleCallbacks().onStart(activity);
            }
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.startPlay();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 生命周期方法：停止时通知外部 LifecycleCallbacks 并停止视频播放。
     *
     * @param activity 当前 Activity
     */
    public void onStop2(Activity activity) {
        // Video playback is stopped on every stop. onStart2 then restarts it through startPlay,
        // because isPlaying is false afterwards.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityLifecycleCallbacks() != null) {
                config.getActivityLifecycleCallbacks().onStop(activity);
            }
            if (videoPlayer != null) {
                videoPlayer.stopPlayback();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Activity 结果回调分发。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Results are relayed only to getActivityResultCallbacks; with no config or no callback
        // they are dropped.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getActivityResultCallbacks() != null) {
                config.getActivityResultCallbacks().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 页面结束时应用退出动画，并释放令牌回调监听器。
     *
     * @param activity 当前 Activity
     */
    public void onFinish(Activity activity) {
        // When either animation name is set, both are resolved to ids for the closing transition.
        // Clearing tokenListener afterwards means later returnToken, cancelLogin or
        // handleBackPressed calls deliver nothing.
        UnifyUiConfig config = uiConfig;
        if (config != null && resourceHelper != null && (!TextUtils.isEmpty(config.getActivityEnterAnimation())
                || !TextUtils.isEmpty(uiConfig.getActivityExitAnimation()))) {
            activity.overridePendingTransition(resourceHelper.getAnimId(uiConfig.getActivityEnterAnimation()),
                    resourceHelper.getAnimId(uiConfig.getActivityExitAnimation()));
        }
        if (tokenListener != null) {
            tokenListener = null;
        }
    }

    /**
     * 处理物理按键事件。返回键不可用时拦截返回键。
     *
     * @param keyCode 按键码
     * @param event   按键事件信息
     * @return 是否已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when a config exists and disables back. With no config, or
        // for any other key, false lets the activity handle the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UnifyUiConfig config = uiConfig;
            if (config != null && !config.getBackPressedAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐私弹窗回调：同意后勾选复选框，并按配置自动触发登录。
     *
     * @param checked 是否同意
     */
    private void setPrivacyChecked(boolean checked) {
        // Only agreement acts; false leaves the box unchanged. setChecked(true) fires
        // onPrivacyCheckedChanged (type 2, state 1). With getPrivacyDialogAuto on, the login
        // button is then clicked in code, and because the box is now ticked the login path runs.
        if (checked) {
            privacyCheckBox.setChecked(true);
            if (uiConfig.getPrivacyDialogAuto()) {
                loginButton.performClick();
            }
        }
    }

    /**
     * 获取运营商类型标识（联通为 1，其他为 2）。
     */
    private int getOperatorType() {
        // For example, an intent whose operatorType extra is "cu" sets isCuOperator and gives 1;
        // anything else gives 2. The carrier-page path passes 0 directly instead of calling this.
        int type = 2;
        if (isCuOperator) {
            type = 1;
        }
        return type;
    }

    /**
     * 应用隐私协议复选框样式（大小和背景图）。
     */
    private void applyPrivacyCheckBox(Activity activity) {
        // A width or height of zero keeps the layout's size. Any other value goes through dip2px
        // and is written into the existing layout params.
        if (uiConfig.getPrivacyCheckBoxWidth() != 0) {
            privacyCheckBox.getLayoutParams().width = UiUtils.dip2px(activity, uiConfig.getPrivacyCheckBoxWidth());
        }
        if (uiConfig.getPrivacyCheckBoxHeight() != 0) {
            privacyCheckBox.getLayoutParams().height = UiUtils.dip2px(activity, uiConfig.getPrivacyCheckBoxHeight());
        }
        // weakPrivacyCheckBox is set only by hideCheckBoxContainer on the carrier path. There the
        // carrier's own hidden box is ticked, whatever isPrivacyState says. On the own page the
        // reference is empty and this step is skipped.
        if (CommonUtils.isReferenceAlive(weakPrivacyCheckBox)) {
            weakPrivacyCheckBox.get().setChecked(true);
        }
        // The starting state and its background are applied before the listener is bound, so this
        // setChecked reports no click event.
        if (uiConfig.isPrivacyState()) {
            privacyCheckBox.setChecked(true);
            if (uiConfig.getCheckedImageDrawable() != null) {
                privacyCheckBox.setBackground(uiConfig.getCheckedImageDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getCheckedImageName())) {
                privacyCheckBox.setBackgroundResource(resourceHelper.getDrawableId(uiConfig.getCheckedImageName()));
            }
        } else {
            privacyCheckBox.setChecked(false);
            if (uiConfig.getUnCheckedImageNameDrawable() != null) {
                privacyCheckBox.setBackground(uiConfig.getUnCheckedImageNameDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getUnCheckedImageName())) {
                privacyCheckBox.setBackgroundResource(resourceHelper.getDrawableId(uiConfig.getUnCheckedImageName()));
            }
        }
        bindPrivacyCheckListener();
    }

    /**
     * 绑定 CheckBox 的状态变更监听器。
     */
    private void bindPrivacyCheckListener() {
        privacyCheckBox.setOnCheckedChangeListener((view, isChecked) -> onPrivacyCheckedChanged(view, isChecked));
    }

    /**
     * 监听取消登录。
     *
     * @param activity 当前 Activity
     */
    private void cancelLogin(Activity activity, View view) {
        // Reached from the navigation back icon. It reports click type 3, tells the token listener
        // the user cancelled, and then closes the page.
        notifyClickEvent(3, 0);
        if (tokenListener != null) {
            tokenListener.onCancelGetToken();
        }
        finishLogin(activity);
    }

    /**
     * 处理隐私协议未同意的登录按钮点击。
     * 隐藏加载视图并通知点击事件；LoginListener 未处理时弹出隐私协议弹窗，没有配置时提示 Toast。
     *
     * @param activity 当前 Activity
     */
    private void handlePrivacyDisagree(Activity activity, int operatorType) {
        // 隐藏加载视图
        loadingView.setVisibility(View.GONE);
        // Undoes any loading state and reports click type 4 with state 0. A LoginListener that
        // returns true from onDisagreePrivacy takes over, and no dialog is shown. With no
        // listener, or one that returns false, the built-in dialog appears. The Toast is reached
        // only when uiConfig is null.
        loginButton.setLoading(false);
        notifyClickEvent(4, 0);
        try {
            if (uiConfig != null) {
                LoginListener loginListener = uiConfig.getLoginListener();
                if (loginListener == null || !loginListener.onDisagreePrivacy(privacyTextView, loginButton)) {
                    showPrivacyDialog(activity, operatorType);
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.yd_privacy_agree, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 显示隐私同意弹窗。
     * 用户点击同意后自动勾选复选框，并按配置触发登录。
     *
     * @param activity     当前 Activity 实例
     * @param operatorType 运营商类型标识
     */
    private void showPrivacyDialog(Activity activity, int operatorType) {
        // The dialog's result goes to setPrivacyChecked. The dialog is built in every case but
        // shown only while the activity is not finishing.
        PrivacyDialog dialog = new PrivacyDialog(
                activity, uiConfig, operatorType,
                isChecked -> setPrivacyChecked(isChecked)
        );
        // 只在 Activity 未结束时才显示弹窗
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 应用隐私协议文本（内容、字体大小、行间距等）。
     *
     * @param activity 当前 Activity
     * @param layout   隐私协议布局
     */
    private void applyPrivacyText(Activity activity, int operatorType, LinearLayout layout) {
        // Line spacing changes only when an added spacing is configured. A multiplier of zero or
        // less becomes 1; for example, add 4 with multiplier 0 gives dip2px(4) extra spacing with
        // multiplier 1.
        if (privacyTextView != null) {
            privacyTextView.setOnClickListener(view -> onPrivacyClick(view));
            if (uiConfig.getPrivacyLineSpacingAdd() != 0) {
                privacyTextView.setLineSpacing(UiUtils.dip2px(activity, uiConfig.getPrivacyLineSpacingAdd()), uiConfig.getPrivacyLineSpacingMul() > 0 ? uiConfig.getPrivacyLineSpacingMul() : 1);
            }
            // If setting the agreement text fails, the error is logged and styling continues.
            try {
                // 设置隐私协议文本内容
                CommonUtils.setPrivacyText(operatorType, uiConfig, privacyTextView);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            // Plain setTextSize uses sp units, and a nonzero sp size takes precedence over the dp
            // size. When both are zero, the layout's size stays. The same rule is used for the
            // button, title, number and slogan.
            if (uiConfig.getPrivacySize() != 0) {
                privacyTextView.setTextSize(uiConfig.getPrivacySize());
            } else if (uiConfig.getPrivacyDpSize() != 0) {
                privacyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getPrivacyDpSize());
            }
            if (uiConfig.getPrivacyTextMarginLeft() != 0) {
                UiUtils.setMarginLeft(privacyTextView, uiConfig.getPrivacyTextMarginLeft());
            }
            if (uiConfig.isPrivacyBold()) {
                privacyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            applyPrivacyLayout(layout);
        }
    }

    /**
     * 配置隐私协议文本在布局中的位置。
     * 根据 UnifyUiConfig 中的偏移量设置协议布局的 Margin。
     */
    private void applyPrivacyLayout(LinearLayout layout) {
        // A bottom offset overrides the top one. The top offset is applied only when the bottom
        // offset is zero, and it is counted past the navigation bar: top 100 with navHeight 50
        // passes 150. The right margin is written even when it is zero.
        if (uiConfig.getPrivacyTopYOffset() != 0 && uiConfig.getPrivacyBottomYOffset() == 0) {
            UiUtils.setTopYOffset(layout, uiConfig.getPrivacyTopYOffset() + uiConfig.getNavHeight());
        }
        if (uiConfig.getPrivacyBottomYOffset() != 0) {
            UiUtils.setBottomYOffset(layout, uiConfig.getPrivacyBottomYOffset());
        }
        if (uiConfig.getPrivacyMarginLeft() != 0) {
            UiUtils.setXOffset(layout, uiConfig.getPrivacyMarginLeft());
        } else {
            UiUtils.setDefaultXPosition(layout);
        }
        UiUtils.setMarginRight(privacyTextView, uiConfig.getPrivacyMarginRight());
        if (uiConfig.isPrivacyTextGravityCenter()) {
            privacyTextView.setGravity(Gravity.CENTER);
        }
        if (uiConfig.getPrivacyTextLayoutGravity() != 0) {
            // The cast relies on privacyTextView sitting inside a LinearLayout, as it does in the
            // protocol layout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) privacyTextView.getLayoutParams();
            params.gravity = uiConfig.getPrivacyTextLayoutGravity();
            privacyTextView.setLayoutParams(params);
        }
    }

    /**
     * 监听隐私协议点击。
     */
    private void onPrivacyClick(View view) {
        // This listener only reports click type 1 with state 0.
        notifyClickEvent(1, 0);
    }

    /**
     * 应用自定义控件到各个布局区域。
     */
    private void applyCustomViews(Activity activity) {
        // A null list adds nothing. Holders whose view is null are skipped.
        List<LoginUiHelper.CustomViewHolder> customViews = uiConfig.getCustomViewHolders();
        if (customViews == null) {
            return;
        }
        for (LoginUiHelper.CustomViewHolder holder : customViews) {
            if (holder.getView() != null) {
                handleCustomView(activity, holder);
            }
        }
    }

    /**
     * 将自定义 View 添加到对应的布局区域并绑定点击事件。
     * 位置 1 为导航栏，0 为内容区域，2 为根布局。
     */
    private void handleCustomView(Activity activity, LoginUiHelper.CustomViewHolder customViewHolder) {
        // The view is detached from any earlier parent first, so a view kept in the config can be
        // added again on a new page. Position 1 goes to the navigation bar, 0 to the body and 2 to
        // the root. Any other position leaves the view unattached but still gives it a click
        // listener.
        if (customViewHolder.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) customViewHolder.getView().getParent()).removeView(customViewHolder.getView());
        }
        if (customViewHolder.getPosition() == 1) {
            navigationLayout.addView(customViewHolder.getView());
        } else if (customViewHolder.getPosition() == 0) {
            bodyLayout.addView(customViewHolder.getView());
        } else if (customViewHolder.getPosition() == 2) {
            rootLayout.addView(customViewHolder.getView());
        }
        if (customViewHolder.getView() != null) {
            customViewHolder.getView().setOnClickListener(new CustomViewClickListener(activity, customViewHolder));
        }
    }

    /**
     * 隐藏运营商页面原有的隐私 CheckBox 所在容器，并保存其弱引用。
     */
    private void hideCheckBoxContainer(View view) {
        // Any CheckBox other than the SDK's own is treated as the carrier's privacy box. Its
        // grandparent is hidden, and a weak reference is kept for applyPrivacyCheckBox. When
        // several match, the last one visited is kept.
        if (view instanceof CheckBox && view.getId() != R.id.yd_cb_privacy) {
            CheckBox checkBox = (CheckBox) view;
            ViewGroup parent = (ViewGroup) checkBox.getParent().getParent();
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
            weakPrivacyCheckBox = new WeakReference<>(checkBox);
        }
    }

    /**
     * 处理自定义登录按钮点击事件。
     */
    private void onLoginClick(ViewGroup group, Activity activity, View view) {
        // Carrier-path login. Without agreement, the privacy dialog gets operator type 0. With
        // agreement, the tap is forwarded to the hidden carrier layout.
        if (!privacyCheckBox.isChecked()) {
            // 隐私协议未勾选，弹出隐私同意弹窗
            handlePrivacyDisagree(activity, 0);
        } else {
            // 隐私已同意，执行自定义登录按钮的点击逻辑
            performLoginClick(group);
        }
    }

    /**
     * 执行自定义登录按钮的点击逻辑。
     * 显示 Loading 视图、通知事件监听器，并触发内嵌布局中的登录按钮点击。
     *
     * @param layout 内嵌的登录布局容器
     */
    private void performLoginClick(ViewGroup layout) {
        // Mirrors startLoginFlow's loading state and type-4 report. Instead of building a token,
        // it calls performClick on the hidden carrier layout, so the result comes from the carrier
        // page's own handler.
        if (uiConfig.getLoadingVisible()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        notifyClickEvent(4, 1);
        loginButton.setLoading(true);
        layout.performClick();
    }

    /**
     * 通知 ClickEventListener 当前发生了点击事件。
     *
     * @param viewType 被点击的控件类型（1 隐私协议、2 复选框、3 返回、4 登录按钮）
     * @param state    点击状态
     */
    private void notifyClickEvent(int viewType, int state) {
        // Codes used in this class: 1 is the privacy text, 2 the checkbox (state is the new
        // checked value), 3 the back-icon cancel, and 4 login (state 1 when starting, 0 when
        // blocked by privacy). Listener exceptions are logged, so they do not interrupt the
        // caller.
        try {
            UnifyUiConfig config = uiConfig;
            if (config != null && config.getClickEventListener() != null) {
                config.getClickEventListener().onClick(viewType, state);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    // ==================== 各 UI 控件样式应用方法 ====================

    /**
     * 应用 Activity 切换动画。
     */
    private void applyActivityAnimation(Activity activity) {
        // When only one name is set, the other side gets 0, which overridePendingTransition treats
        // as no animation. For example, enter set and exit empty gives (enterId, 0).
        if (!TextUtils.isEmpty(uiConfig.getActivityEnterAnimation()) || !TextUtils.isEmpty(uiConfig.getActivityExitAnimation())) {
            int enterAnim = !TextUtils.isEmpty(uiConfig.getActivityEnterAnimation()) ? resourceHelper.getAnimId(uiConfig.getActivityEnterAnimation()) : 0;
            int exitAnim = !TextUtils.isEmpty(uiConfig.getActivityExitAnimation()) ? resourceHelper.getAnimId(uiConfig.getActivityExitAnimation()) : 0;
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 应用状态栏样式（背景色和文字颜色）。
     */
    private void applyStatusBar(Activity activity) {
        // The configured color and dark-mode flag are passed to UiUtils as they are, including
        // zero or false.
        UiUtils.setStatusBarColor(activity, uiConfig.getStatusBarColor());
        UiUtils.setStatusBarDarkMode(activity, uiConfig.isStatusBarDarkColor());
    }

    /**
     * 绑定登录按钮点击监听器。
     */
    private void bindLoginButton(Activity activity) {
        // Used only on the own page. On the carrier path, applyCustomLoginButton binds the button
        // instead.
        if (loginButton != null) {
            applyLoginButtonLayout(activity);
            loginButton.setOnClickListener(view -> onLoginButtonTap(activity, view));
        }
    }

    /**
     * 应用登录按钮的入口方法，配置按钮的样式。
     */
    private void applyLoginButtonLayout(Activity activity) {
        if (loginButton != null) {
            // Turning off all-caps keeps the configured label's case as it was given.
            loginButton.setAllCaps(false);
            if (uiConfig.isLoginBtnBold()) {
                loginButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Zero width or height keeps the layout value. Other values go through dip2px and are
            // written into the existing params.
            if (uiConfig.getLoginBtnWidth() != 0) {
                ViewGroup.LayoutParams params = loginButton.getLayoutParams();
                params.width = UiUtils.dip2px(activity, uiConfig.getLoginBtnWidth());
            }
            if (uiConfig.getLoginBtnHeight() != 0) {
                ViewGroup.LayoutParams params = loginButton.getLayoutParams();
                params.height = UiUtils.dip2px(activity, uiConfig.getLoginBtnHeight());
            }
            if (uiConfig.getLoginBtnMarginLeft() != 0) {
                UiUtils.setMarginLeft(loginButton, uiConfig.getLoginBtnMarginLeft());
            }
            if (uiConfig.getLoginBtnMarginRight() != 0) {
                UiUtils.setMarginRight(loginButton, uiConfig.getLoginBtnMarginRight());
            }
            if (!TextUtils.isEmpty(uiConfig.getLoginBtnText())) {
                loginButton.setText(uiConfig.getLoginBtnText());
            }
            if (uiConfig.getLoginBtnTextColor() != 0) {
                loginButton.setTextColor(uiConfig.getLoginBtnTextColor());
            }
            applyLoginButtonStyle();
        }
    }

    /**
     * 应用登录按钮的文本样式、位置偏移和背景。
     */
    private void applyLoginButtonStyle() {
        // The sp size takes precedence over the dp size, and both offsets can apply together.
        // Without an x offset, the button is centered horizontally. A Drawable background wins
        // over a resource name.
        if (uiConfig.getLoginBtnTextSize() != 0) {
            loginButton.setTextSize(uiConfig.getLoginBtnTextSize());
        } else if (uiConfig.getLoginBtnTextDpSize() != 0) {
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getLoginBtnTextDpSize());
        }
        if (uiConfig.getLoginBtnTopYOffset() != 0) {
            UiUtils.setTopYOffset(loginButton, uiConfig.getLoginBtnTopYOffset());
        }
        if (uiConfig.getLoginBtnBottomYOffset() != 0) {
            UiUtils.setBottomYOffset(loginButton, uiConfig.getLoginBtnBottomYOffset());
        }
        if (uiConfig.getLoginBtnXOffset() != 0) {
            UiUtils.setXOffset(loginButton, uiConfig.getLoginBtnXOffset());
        } else {
            UiUtils.centerHorizontal(loginButton);
        }
        if (uiConfig.getLoginBtnBackgroundDrawable() != null) {
            loginButton.setBackground(uiConfig.getLoginBtnBackgroundDrawable());
        } else if (!TextUtils.isEmpty(uiConfig.getLoginBtnBackgroundRes())) {
            loginButton.setBackground(resourceHelper.getDrawable(uiConfig.getLoginBtnBackgroundRes()));
        }
    }

    /**
     * 应用导航栏样式（背景色和高度）。
     */
    private void applyNavigationBar(Activity activity) {
        // A hidden navigation bar becomes INVISIBLE, so it still takes up space. The height is
        // replaced with getNavHeight through dip2px whenever the bar exists.
        if (navigationLayout != null) {
            if (uiConfig.getNavBackgroundColor() != 0) {
                navigationLayout.setBackgroundColor(uiConfig.getNavBackgroundColor());
            }
            if (uiConfig.isHideNav()) {
                navigationLayout.setVisibility(View.INVISIBLE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigationLayout.getLayoutParams();
            params.height = UiUtils.dip2px(activity, uiConfig.getNavHeight());
            navigationLayout.setLayoutParams(params);
        }
    }

    /**
     * 应用导航栏返回图标的入口方法。
     */
    private void applyNavigation(Activity activity) {
        // Shared by both paths. Ids missing from a carrier layout give null views, and each step
        // skips those.
        applyNavigationBar(activity);
        ImageView backButton = activity.findViewById(R.id.yd_iv_navigation);
        if (backButton != null) {
            if (uiConfig.isHideBackIcon()) {
                backButton.setVisibility(View.INVISIBLE);
            }
            if (uiConfig.getNavBackIconDrawable() != null) {
                backButton.setImageDrawable(uiConfig.getNavBackIconDrawable());
            } else if (!TextUtils.isEmpty(uiConfig.getNavBackIcon())) {
                backButton.setImageResource(resourceHelper.getDrawableId(uiConfig.getNavBackIcon()));
            }
            applyNavBackIcon(activity, backButton);
        }
        applyNavigationTitle(activity);
    }

    /**
     * 应用导航返回图标的样式（宽/高/边距/位置）、并绑定返回点击事件。
     */
    private void applyNavBackIcon(Activity activity, ImageView backButton) {
        // Width and height are always replaced with the configured dp values through dip2px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.width = UiUtils.dip2px(activity, uiConfig.getNavBackIconWidth());
        params.height = UiUtils.dip2px(activity, uiConfig.getNavBackIconHeight());
        // Side rule: gravity 0 in dialog mode aligns the icon right. Gravity.RIGHT or END aligns
        // it right. Everything else aligns it left, including 0 in full-screen mode.
        if (uiConfig.getNavBackIconGravity() == 0 && uiConfig.isDialogMode()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(uiConfig.getNavBackIconGravity() == Gravity.RIGHT || uiConfig.getNavBackIconGravity() == Gravity.END ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (uiConfig.getNavBackIconMargin() != 0) {
            // One margin value is used for both left and right, so the inset is the same on
            // whichever side the icon sits.
            params.setMargins(UiUtils.dip2px(activity, uiConfig.getNavBackIconMargin()), 0, UiUtils.dip2px(activity, uiConfig.getNavBackIconMargin()), 0);
        }
        backButton.setLayoutParams(params);
        // Tapping the back icon cancels login through cancelLogin.
        backButton.setOnClickListener(view -> cancelLogin(activity, view));
    }

    /**
     * 应用导航标题的样式（文字内容、颜色、大小、粗体、图标）。
     */
    private void applyNavigationTitle(Activity activity) {
        // setCompoundDrawables draws the drawable only if its bounds are already set, unlike
        // setCompoundDrawablesWithIntrinsicBounds. The padding applies only when a drawable is
        // configured.
        TextView titleView = activity.findViewById(R.id.yd_tv_navigation);
        if (titleView != null) {
            if (!TextUtils.isEmpty(uiConfig.getNavTitle())) {
                titleView.setText(uiConfig.getNavTitle());
            }
            if (uiConfig.getNavTitleColor() != 0) {
                titleView.setTextColor(uiConfig.getNavTitleColor());
            }
            if (uiConfig.getNavTitleSize() != 0) {
                titleView.setTextSize(uiConfig.getNavTitleSize());
            } else if (uiConfig.getNavTitleDpSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getNavTitleDpSize());
            }
            if (uiConfig.isNavTitleBold()) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (uiConfig.getNavTitleDrawable() != null) {
                titleView.setCompoundDrawables(uiConfig.getNavTitleDrawable(), null, null, null);
                if (uiConfig.getNavTitleDrawablePadding() != 0) {
                    titleView.setCompoundDrawablePadding(uiConfig.getNavTitleDrawablePadding());
                }
            }
        }
    }

    /**
     * 应用 Logo 的入口方法。
     */
    private void applyLogo(Activity activity) {
        ImageView logoView = activity.findViewById(R.id.yd_iv_logo);
        if (logoView != null) {
            int width = uiConfig.getLogoWidth();
            int height = uiConfig.getLogoHeight();
            // When only one side is configured, the other defaults to 70 dp. For example, width 0
            // and height 50 gives 70 dp by 50 dp. When both are zero, the layout's params stay.
            if (width != 0 || height != 0) {
                RelativeLayout.LayoutParams params;
                if (width == 0) {
                    params = new RelativeLayout.LayoutParams(UiUtils.dip2px(activity, 70), UiUtils.dip2px(activity, height));
                } else if (height == 0) {
                    params = new RelativeLayout.LayoutParams(UiUtils.dip2px(activity, width), UiUtils.dip2px(activity, 70));
                } else {
                    params = new RelativeLayout.LayoutParams(UiUtils.dip2px(activity, width), UiUtils.dip2px(activity, height));
                }
                // The new params replace the layout's own, so rules from the layout file are not
                // carried over. The offset and centering calls below then place the logo.
                logoView.setLayoutParams(params);
            }
            if (uiConfig.getLogoTopYOffset() != 0) {
                UiUtils.setTopYOffset(logoView, uiConfig.getLogoTopYOffset());
            }
            if (uiConfig.getLogoBottomYOffset() != 0) {
                UiUtils.setBottomYOffset(logoView, uiConfig.getLogoBottomYOffset());
            }
            applyLogoStyle(logoView);
        }
    }

    /**
     * 应用脫敏手机号码文本的入口方法。
     */
    private void applyMaskNumberStyle() {
        // Sp size takes precedence over dp size. Color, typeface and background apply only when
        // they are configured.
        if (phoneNumberView != null) {
            if (uiConfig.getMaskNumberSize() != 0) {
                phoneNumberView.setTextSize(uiConfig.getMaskNumberSize());
            } else if (uiConfig.getMaskNumberDpSize() != 0) {
                phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getMaskNumberDpSize());
            }
            if (uiConfig.getMaskNumberColor() != 0) {
                phoneNumberView.setTextColor(uiConfig.getMaskNumberColor());
            }
            if (uiConfig.getMaskNumberTypeface() != null) {
                phoneNumberView.setTypeface(uiConfig.getMaskNumberTypeface());
            }
            if (uiConfig.getMaskNumberTopYOffset() != 0) {
                UiUtils.setTopYOffset(phoneNumberView, uiConfig.getMaskNumberTopYOffset());
            }
            if (uiConfig.getMaskNumberBottomYOffset() != 0) {
                UiUtils.setBottomYOffset(phoneNumberView, uiConfig.getMaskNumberBottomYOffset());
            }
            if (!TextUtils.isEmpty(uiConfig.getMaskNumberBackgroundRes())) {
                phoneNumberView.setBackground(resourceHelper.getDrawable(uiConfig.getMaskNumberBackgroundRes()));
            }
            applyMaskNumberExtras();
        }
    }

    /**
     * 应用脫敏手机号码文本的附加属性（位置偏移、粗体、MaskNumberListener 回调）。
     */
    private void applyMaskNumberExtras() {
        // Without an x offset, the number is centered. The listener receives the view's text as it
        // stands now. On the own page this runs inside initViews, before applyIntentData writes
        // the masked number. On the carrier path, the autofill loop has already copied the
        // carrier's number in. Bold replaces any custom typeface set earlier.
        if (uiConfig.getMaskNumberXOffset() != 0) {
            UiUtils.setXOffset(phoneNumberView, uiConfig.getMaskNumberXOffset());
        } else {
            UiUtils.centerHorizontal(phoneNumberView);
        }
        if (uiConfig.getMaskNumberListener() != null) {
            try {
                MaskNumberListener listener = uiConfig.getMaskNumberListener();
                listener.onGetMaskNumber(phoneNumberView, phoneNumberView.getText().toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        if (uiConfig.isMaskNumberBold()) {
            phoneNumberView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 应用 Logo 的样式（水平偏移和图标）。
     */
    private void applyLogoStyle(ImageView logoView) {
        // Without an x offset, the logo is centered. A hidden logo becomes INVISIBLE, so it keeps
        // its space in the layout.
        if (uiConfig.getLogoXOffset() != 0) {
            UiUtils.setXOffset(logoView, uiConfig.getLogoXOffset());
        } else {
            UiUtils.centerHorizontal(logoView);
        }
        if (uiConfig.getLogoIconDrawable() != null) {
            logoView.setImageDrawable(uiConfig.getLogoIconDrawable());
        } else if (!TextUtils.isEmpty(uiConfig.getLogoIconName())) {
            logoView.setImageResource(resourceHelper.getDrawableId(uiConfig.getLogoIconName()));
        }
        if (uiConfig.isHideLogo()) {
            logoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 应用 Slogan 的样式（大小、颜色、粗体、偏移）。
     */
    private void applySloganStyle() {
        // Only style is handled here. On the own page, applyIntentData sets the slogan text
        // afterwards.
        if (sloganView != null) {
            if (uiConfig.getSloganSize() != 0) {
                sloganView.setTextSize(uiConfig.getSloganSize());
            } else if (uiConfig.getSloganDpSize() != 0) {
                sloganView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getSloganDpSize());
            }
            if (uiConfig.getSloganColor() != 0) {
                sloganView.setTextColor(uiConfig.getSloganColor());
            }
            if (uiConfig.getSloganTopYOffset() != 0) {
                UiUtils.setTopYOffset(sloganView, uiConfig.getSloganTopYOffset());
            }
            if (uiConfig.getSloganBottomYOffset() != 0) {
                UiUtils.setBottomYOffset(sloganView, uiConfig.getSloganBottomYOffset());
            }
            if (uiConfig.isSloganBold()) {
                sloganView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (uiConfig.getSloganXOffset() != 0) {
                UiUtils.setXOffset(sloganView, uiConfig.getSloganXOffset());
            } else {
                UiUtils.centerHorizontal(sloganView);
            }
        }
    }

    /**
     * 应用背景媒体（图片、GIF、视频）的入口方法，根据优先级选择加载方式。
     */
    private void applyBackground(Activity activity) {
        // Priority: a GIF, given as a Drawable or a name, beats both the static image and the
        // video. The static image applies only without a GIF. The video is added only without a
        // GIF and only when both a URL and a loading image are given; it fills the root, so it
        // covers a static image set on the same root.
        String imageResource = uiConfig.getBackgroundImage();
        Drawable imageDrawable = uiConfig.getBackgroundImageDrawable();
        String gifResource = uiConfig.getBackgroundGif();
        Drawable gifDrawable = uiConfig.getBackgroundGifDrawable();
        applyBackgroundImage(activity, imageResource, imageDrawable, gifResource, gifDrawable);
        String videoUrl = uiConfig.getBackgroundVideo();
        String videoImageResource = uiConfig.getBackgroundVideoImage();
        Drawable videoImageDrawable = uiConfig.getBackgroundVideoImageDrawable();
        if (TextUtils.isEmpty(gifResource) && gifDrawable == null) {
            // 没有 GIF 背景时，配置了视频及其加载图才使用视频背景
            if (!TextUtils.isEmpty(videoUrl) && (!TextUtils.isEmpty(videoImageResource) || videoImageDrawable != null)) {
                // fitsSystemWindows is turned off so the full-size media is not inset by the
                // system bars.
                rootLayout.setFitsSystemWindows(false);
                videoPlayer = new PlayerView(activity);
                videoPlayer.setVideoURI(Uri.parse(videoUrl));
                // A loading-image Drawable wins; otherwise the resource name is resolved to an id.
                if (uiConfig.getBackgroundVideoImageDrawable() != null) {
                    videoPlayer.setLoadingImageResId(videoImageDrawable);
                } else {
                    videoPlayer.setLoadingImageResId(resourceHelper.getDrawableId(videoImageResource));
                }
                videoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                videoPlayer.startPlay();
                // Index 0 keeps the video beneath all other children. initViews relies on this to
                // put the shadow at index 1.
                rootLayout.addView(videoPlayer, 0);
            }
        } else {
            rootLayout.setFitsSystemWindows(false);
            GifView gifView = new GifView(activity);
            if (gifDrawable != null) {
                gifView.setGifDrawable(gifDrawable);
            } else {
                gifView.setGifResId(resourceHelper.getDrawableId(gifResource));
            }
            RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(-1, -1);
            gifView.setLayoutParams(gifParams);
            rootLayout.addView(gifView, 0);
        }
    }

    /**
     * 应用背景图片（静态图片或 drawable）到根布局或其父视图。
     */
    private void applyBackgroundImage(Activity activity, String imageResource, Drawable imageDrawable, String gifResource, Drawable gifDrawable) {
        // On CmccLoginActivity the root is made transparent and the image goes on the root's
        // parent. Everywhere else the root itself receives the image.
        if ((!TextUtils.isEmpty(imageResource) || imageDrawable != null) && (TextUtils.isEmpty(gifResource) && gifDrawable == null)) {
            if (activity instanceof CmccLoginActivity) {
                View view = activity.findViewById(R.id.yd_rl_root);
                view.setBackgroundColor(Color.TRANSPARENT);
                View parent = (View) view.getParent();
                if (imageDrawable != null) {
                    parent.setBackground(imageDrawable);
                } else {
                    parent.setBackgroundResource(resourceHelper.getDrawableId(imageResource));
                }
            } else if (imageDrawable != null) {
                rootLayout.setBackground(imageDrawable);
            } else {
                rootLayout.setBackgroundResource(resourceHelper.getDrawableId(imageResource));
            }
        }
    }

    /**
     * 处理点击登录页面返回的key事件
     *
     * @return true 拦截 false 不拦截
     */
    public boolean handleBackPressed() {
        // Returns false, letting the back press go ahead, only when back is allowed and a token
        // listener is still attached; in that case the cancel is reported first. Every other case
        // returns true, including a null config. Listener errors are logged and do not change the
        // result.
        UnifyUiConfig config = uiConfig;
        if (config != null && config.getBackPressedAvailable() && tokenListener != null) {
            try {
                tokenListener.onCancelGetToken();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * 启动登录流程：显示 Loading、通知事件监听器、回传 token。
     */
    private void startLoginFlow(Activity activity) {
        // Order: loading is shown, click type 4 with state 1 is reported, and then returnToken
        // calls the token listener before this method returns.
        if (uiConfig.getLoadingVisible()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loginButton.setLoading(true);
        notifyClickEvent(4, 1);
        returnToken(activity);
    }

    /**
     * 解析 Intent 中传递的登录数据（如 token、maskNumber、accessToken 等）。
     * 同时设置 Slogan 文本和协议布局。
     */
    private void applyIntentData(Activity activity, Intent intent) {
        // Only the exact extra "cu" sets the flag; a missing or different value leaves it false.
        // The flag picks the slogan text and the operator type (1 or 2) for the privacy layout,
        // and later decides the shape of the token JSON.
        if ("cu".equals(intent.getStringExtra("operatorType"))) {
            isCuOperator = true;
        }

        if (isCuOperator) {
            if (sloganView != null) {
                sloganView.setText(BrandTexts.getCuBrandText());
            }
            applyProtocolLayout(activity, 1);
        } else {
            if (sloganView != null) {
                sloganView.setText(BrandTexts.getDefaultBrandText());
            }
            applyProtocolLayout(activity, 2);
        }
        // Intent 可能携带脱敏手机号
        maskNumber = intent.getStringExtra("maskNumber");
        // A missing maskNumber extra leaves the layout's text in place. The field still becomes
        // null, and JSONObject.put drops the phone key from buildEncryptedToken's JSON.
        if (phoneNumberView != null && maskNumber != null) {
            phoneNumberView.setText(maskNumber);
        }
        // 读取 Intent 中携带的 token 等数据
        accessToken = intent.getStringExtra("accessToken");
        // These values are only stored here; returnToken and buildEncryptedToken use them. Missing
        // extras become null, and JSONObject leaves those keys out.
        gwAuth = intent.getStringExtra("gwAuth");
        token = intent.getStringExtra("ydToken");
        appKey = intent.getStringExtra("appKey");
    }

    /**
     * 应用隐私协议布局（宽度、复选框显示、对齐方式、协议文本）。
     */
    private void applyProtocolLayout(Activity activity, int operatorType) {
        // Called with 1 or 2 from applyIntentData and with 0 from initDecorViewLayout. Without the
        // protocol layout, all privacy setup is skipped, including binding the checkbox listener.
        LinearLayout protocolLayout = (LinearLayout) activity.findViewById(R.id.yd_ll_protocol);
        if (protocolLayout != null) {
            if (uiConfig.getPrivacyWidth() != 0) {
                protocolLayout.getLayoutParams().width = UiUtils.dip2px(activity, uiConfig.getPrivacyWidth());
            }
            RelativeLayout checkBoxContainer = (RelativeLayout) protocolLayout.findViewById(R.id.yd_rl_privacy);
            if (uiConfig.isHidePrivacyCheckBox()) {
                if (checkBoxContainer != null) {
                    checkBoxContainer.setVisibility(View.GONE);
                }
            } else {
                if (uiConfig.getCheckBoxGravity() != 0) {
                    // The cast relies on the checkbox container sitting inside a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBoxContainer.getLayoutParams();
                    params.gravity = uiConfig.getCheckBoxGravity();
                    checkBoxContainer.setLayoutParams(params);
                }
            }
            // The checkbox state and listener are set before the text, and the text step also
            // positions the whole protocol layout.
            applyPrivacyCheckBox(activity);
            applyPrivacyText(activity, operatorType, protocolLayout);
        }
    }

    // ==================== Token 回传处理 ====================

    /**
     * 将 token 拼装为 JSON 后通过 QuickLoginTokenListener 回传。
     * 联通返回 accessToken、version 和 md5，其他运营商返回 accessToken 和 gwAuth。
     */
    private void returnToken(Activity activity) {
        // Shapes: in the CU case the JSON holds accessToken, version "v2" and md5 from
        // cuDebugInfo; otherwise it holds accessToken and gwAuth. The string then goes through
        // CommonUtils.encodeToken before delivery.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isCuOperator) {
                jsonObject.put("accessToken", accessToken);
                jsonObject.put("version", "v2");
                jsonObject.put("md5", UniAccountHelper.getInstance().cuDebugInfo("MD5"));
            } else {
                jsonObject.put("accessToken", accessToken);
                jsonObject.put("gwAuth", gwAuth);
            }
            // With no listener, the JSON is built but nothing is delivered, and the stored values
            // below are left unchanged.
            if (tokenListener != null) {
                if (isCuOperator) {
                    // 清除联通缓存
                    UniAccountHelper.getInstance().clearCache();
                } else {
                    // 重置 timeend 记录
                    PreferenceUtils.putLong(activity, "timeend", 0L);
                }
                // Both paths zero token_alive after delivery prep. The CU case clears the
                // UniAccountHelper cache, and the others zero timeend.
                PreferenceUtils.putLong(activity, "token_alive", 0L);
                // Mode 1 wraps the encoded token together with the masked number, randomId and
                // bootId, then encrypts the result with appKey. Any other mode delivers the
                // encoded JSON directly.
                if (SdkConfig.getTokenMode() == 1) {
                    tokenListener.onGetTokenSuccess(token, buildEncryptedToken(CommonUtils.encodeToken(jsonObject.toString()), DeviceUtils.getRandomId(activity), DeviceUtils.getBootId(activity)));
                } else {
                    tokenListener.onGetTokenSuccess(token, CommonUtils.encodeToken(jsonObject.toString()));
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the success callback, is reported to the same
            // listener with code -2. An error from that report is only logged.
            Logger.e(e.getMessage());
            QuickLoginListener listener = tokenListener;
            if (listener != null) {
                try {
                    listener.onGetTokenError(token, -2, e.getMessage());
                } catch (Exception e2) {
                    Logger.e(e2.getMessage());
                }
            }
        }
    }

    /**
     * 将 token、脱敏手机号、randomId 和 bootId 拼装为 JSON；有 appKey 时用 appKey 加密，
     * appKey 不足 16 位时用 "a" 补齐。加密失败时返回原 token。
     */
    private String buildEncryptedToken(String encodedToken, String randomId, String bootId) {
        // Key example: for an appKey of "abcdef" (6 characters), ten "a" characters are appended
        // to reach 16, and the first 12 of that padded string are the third argument. A
        // 20-character appKey is cut to its first 16 and first 12 characters.
        try {
            JSONObject json = new JSONObject();
            json.put("accessToken", encodedToken);
            json.put("phone", maskNumber);
            json.put("randomId", randomId);
            json.put("bootId", bootId);
            if (!TextUtils.isEmpty(appKey)) {
                if (appKey.length() >= 16) {
                    encodedToken = EncryptUtils.encrypt(json.toString(), appKey.substring(0, 16), appKey.substring(0, 12));
                } else {
                    StringBuilder sb = new StringBuilder(appKey);
                    for (int i = 0; i < 16 - appKey.length(); i++) {
                        sb.append("a");
                    }
                    encodedToken = EncryptUtils.encrypt(json.toString(), sb.toString(), sb.substring(0, 12));
                }
            }
            // An empty appKey returns encodedToken unencrypted. An exception returns the value
            // received as input, because the assignment happens only after encrypt succeeds.
            return encodedToken;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return encodedToken;
    }

    /**
     * 初始化运营商授权页（非自有登录页）的布局：在其内容视图上应用样式并接管原有控件。
     *
     * @param activity 目标 Activity
     */
    private void initDecorViewLayout(Activity activity) {
        // 清除半透明状态栏和导航栏标志
        if (uiConfig.getStatusBarColor() != android.R.color.transparent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status and navigation flags are cleared only when the configured
            // status color differs from android.R.color.transparent and only on API 21 or newer.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The content frame's first child is taken as the host page's root. Every later step of
        // this method works on that view.
        ViewGroup decorView = activity.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
        decorView = (ViewGroup) decorView.getChildAt(0);
        String gifResource = uiConfig.getBackgroundGif();
        Drawable gifDrawable = uiConfig.getBackgroundGifDrawable();
        String videoUrl = uiConfig.getBackgroundVideo();
        // When a GIF or video URL is configured, fitsSystemWindows is turned off on that root so
        // it is not inset by the system bars.
        if (!TextUtils.isEmpty(gifResource) || gifDrawable != null || !TextUtils.isEmpty(videoUrl)) {
            decorView.setFitsSystemWindows(false);
        }
        applyNavigation(activity);
        applyLogo(activity);
        applySloganStyle();
        // getAllChildViews flattens the hierarchy. Each view is checked for a masked number and
        // for a foreign CheckBox before the later styling, so applyMaskNumberStyle and
        // applyPrivacyCheckBox see the copied number and the stored checkbox.
        List<View> listViews = UiUtils.getAllChildViews(decorView);
        // 遍历内容视图的子视图，自动填充脱敏号并隐藏原有的隐私 CheckBox。
        for (View child : listViews) {
            applyMaskNumberAutoFill(child, activity);
            hideCheckBoxContainer(child);
        }
        applyMaskNumberStyle();
        // The login button is taken over before the privacy area, which is set up last with
        // operator type 0.
        applyCustomLoginButton(activity, decorView);
        applyProtocolLayout(activity, 0);
    }

    /**
     * 检测视图中是否存在手机号码的脱敏文本，如果有则自动填充到 Activity 中的对应输入框。
     *
     * @param child           待检测的子视图
     * @param activity        目标 Activity
     */
    private void applyMaskNumberAutoFill(View child, Activity activity) {
        // Matches a non-empty TextView whose text contains four asterisks, such as 123****8989,
        // that is not the SDK's own number field. The match is copied into that field only when
        // the field exists. The text is also saved under "phone" in preferences, and the
        // original's parent is hidden. With several matches, the last one wins.
        if (child instanceof TextView && !TextUtils.isEmpty(((TextView) child).getText().toString()) && ((TextView) child).getText().toString().contains("****")) {
            if (child.getId() != R.id.yd_et_number && activity.findViewById(R.id.yd_et_number) != null) {
                ((EditText) activity.findViewById(R.id.yd_et_number)).setText(((TextView) child).getText().toString());
                PreferenceUtils.putString(activity, "phone", ((TextView) child).getText().toString());
                // 脱敏手机号原本的显示控件，确认自动填充完成后，隐藏该控件
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 处理运营商页面原有登录按钮的接管。
     * 内容布局的第三个子视图为仅含一个子视图的 RelativeLayout 时，将其隐藏，
     * 并由自有登录按钮在同意隐私后代为触发它的点击。
     *
     * @param activity 目标 Activity
     * @param layout   UI 布局
     */
    private void applyCustomLoginButton(Activity activity, ViewGroup layout) {
        // Recognition is purely structural: the child at index 2 of the content root must be a
        // RelativeLayout holding exactly one child. When it is not, the host's button stays
        // visible and loginButton gets no listener on this path.
        ViewGroup customLoginLayout = null;
        if (layout.getChildCount() >= 3 && layout.getChildAt(2) instanceof ViewGroup) {
            customLoginLayout = (ViewGroup) layout.getChildAt(2);
        }
        if (customLoginLayout instanceof RelativeLayout && customLoginLayout.getChildCount() == 1) {
            customLoginLayout.setVisibility(View.GONE);
            applyLoginButtonLayout(activity);
            if (loginButton != null) {
                // The lambda needs an effectively final variable, so the layout is copied into
                // one.
                ViewGroup finalLoginLayout = customLoginLayout;
                loginButton.setOnClickListener(view -> onLoginClick(finalLoginLayout, activity, view));
            }
        }
    }

    /**
     * Bridge handed to LoginUiHelper so code outside the page can close it, read or set the
     * privacy box, and remove custom views. Every reference is weak, so the helper holding this
     * callback does not keep the activity or its views alive after the page ends.
     */
    private static class LoginUiCallback implements LoginUiHelper.UiCallback {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<CheckBox> checkBoxRef;
        private final WeakReference<RelativeLayout> rootLayoutRef;
        private final WeakReference<RelativeLayout> navigationLayoutRef;
        private final WeakReference<RelativeLayout> bodyLayoutRef;
        private final WeakReference<LoginPageController> controllerRef;

        public LoginUiCallback(Activity activity, CheckBox checkBox, RelativeLayout rootLayout, RelativeLayout navigationLayout, RelativeLayout bodyLayout, LoginPageController controller) {
            this.activityRef = new WeakReference<>(activity);
            this.checkBoxRef = new WeakReference<>(checkBox);
            this.rootLayoutRef = new WeakReference<>(rootLayout);
            this.navigationLayoutRef = new WeakReference<>(navigationLayout);
            this.bodyLayoutRef = new WeakReference<>(bodyLayout);
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void finishActivity() {
            // Closing goes through finishLogin, so a CMCC page also asks the carrier SDK to quit.
            if (activityRef.get() != null) {
                controllerRef.get().finishLogin(activityRef.get());
            }
        }

        @Override
        public boolean isPrivacyCheckBoxChecked() {
            // When the checkbox has been collected, true is returned.
            if (checkBoxRef.get() != null) {
                return checkBoxRef.get().isChecked();
            }
            return true;
        }

        @Override
        public void setPrivacyCheckBoxChecked(boolean checked) {
            if (checkBoxRef.get() != null) {
                checkBoxRef.get().setChecked(checked);
            }
        }

        @Override
        public void removeCustomView(int layoutPosition, View view) {
            // Mirrors handleCustomView: 1 is the navigation bar and 0 is the body. Every other
            // position, not only 2, removes from the root.
            if (layoutPosition == 1) {
                if (navigationLayoutRef.get() != null) {
                    navigationLayoutRef.get().removeView(view);
                }
            } else if (layoutPosition == 0) {
                if (bodyLayoutRef.get() != null) {
                    bodyLayoutRef.get().removeView(view);
                }
            } else {
                if (rootLayoutRef.get() != null) {
                    rootLayoutRef.get().removeView(view);
                }
            }
        }
    }

    /**
     * 结束登录，关闭授权页并销毁 Activity。
     * 如果是 CmccLoginActivity，同时调用移动 SDK 的退出接口。
     *
     * @param activity 当前 Activity
     */
    private void finishLogin(Activity activity) {
        // For CmccLoginActivity, the page-in listener is cleared and the carrier SDK is asked to
        // quit its auth activity. Failures are logged, and activity.finish() runs in every case.
        if (activity instanceof CmccLoginActivity) {
            try {
                GenAuthnHelper.getInstance(activity.getApplicationContext()).setPageInListener(null);
                GenAuthnHelper.getInstance(activity.getApplicationContext()).quitAuthActivity();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        activity.finish();
    }

    /**
     * 自定义控件的点击监听器，以弱引用持有 Activity。
     */
    private static class CustomViewClickListener implements View.OnClickListener {
        /**
         * The activity is held weakly because this listener is attached to a view held by the
         * config, which can outlive the page.
         */
        private final WeakReference<Activity> activityRef;
        private final LoginUiHelper.CustomViewHolder customViewHolder;

        public CustomViewClickListener(Activity activity, LoginUiHelper.CustomViewHolder holder) {
            this.activityRef = new WeakReference<>(activity);
            this.customViewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // The holder's listener receives the application context, the activity and the view.
            // Any exception from that call, including one raised when the activity has been
            // collected, is logged.
            if (customViewHolder.getListener() != null) {
                try {
                    customViewHolder.getListener().onClick(activityRef.get().getApplicationContext(), activityRef.get(), customViewHolder.getView());
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
    }
}
