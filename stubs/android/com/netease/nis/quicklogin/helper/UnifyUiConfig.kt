// Stand-in for the NetEase Yidun one-tap login SDK (com.netease.nis.quicklogin), not served by any
// registry: only the members this app and the first-commit quicklogin files call.
package com.netease.nis.quicklogin.helper

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks
import com.netease.nis.quicklogin.listener.ActivityResultCallbacks
import com.netease.nis.quicklogin.listener.ClickEventListener
import com.netease.nis.quicklogin.listener.LoginListener
import com.netease.nis.quicklogin.listener.MaskNumberListener
import com.netease.nis.quicklogin.utils.LoginUiHelper

/**
 * Style of the login page. The settings the app gives go through Builder; the others keep fixed
 * defaults here. Sizes and offsets are in dp, and 0 (or null) keeps the layout's own value.
 */
class UnifyUiConfig private constructor() {

    // ---- set through Builder ----
    var statusBarColor = 0; private set
    var isStatusBarDarkColor = false; private set

    var logoIconName: String? = null; private set
    var logoWidth = 0; private set
    var logoHeight = 0; private set
    var logoTopYOffset = 0; private set

    var maskNumberColor = 0; private set
    var maskNumberSize = 0; private set
    var maskNumberTypeface: Typeface? = null; private set
    var maskNumberTopYOffset = 0; private set

    var sloganSize = 0; private set
    var sloganColor = 0; private set
    var sloganTopYOffset = 0; private set

    var loginBtnText: String? = null; private set
    var loginBtnTextColor = 0; private set
    var loginBtnWidth = 0; private set
    var loginBtnHeight = 0; private set
    var loginBtnBackgroundRes: String? = null; private set
    var loginBtnTextSize = 0; private set
    var loginBtnTopYOffset = 0; private set

    /** Privacy text: privacyTextStart, the app's protocol (protocolText, opening protocolLink), privacyTextEnd. */
    var privacyTextStart: String? = null; private set
    var protocolText: String? = null; private set
    var protocolLink: String? = null; private set
    var privacyTextEnd: String? = null; private set
    var privacyTextColor = 0; private set
    var privacyProtocolColor = 0; private set
    /** Whether the protocol name is shown without 《》 around it. */
    var isHidePrivacySmh = false; private set
    var privacySize = 0; private set
    var privacyTopYOffset = 0; private set
    var privacyMarginLeft = 0; private set
    var privacyMarginRight = 0; private set
    var privacyTextMarginLeft = 0; private set
    var isPrivacyTextGravityCenter = false; private set
    var privacyTextLayoutGravity = 0; private set
    var privacyCheckBoxWidth = 0; private set
    var privacyCheckBoxHeight = 0; private set
    var isPrivacyState = false; private set
    var checkBoxGravity = 0; private set
    var checkedImageName: String? = null; private set
    var unCheckedImageName: String? = null; private set

    var loadingVisible = false; private set
    var loadingView: ViewGroup? = null; private set
    var loginListener: LoginListener? = null; private set
    var customViewHolders: MutableList<LoginUiHelper.CustomViewHolder>? = null; private set

    /** Titles and bar colour of the carriers' protocol pages, kept only: those pages are not shown here. */
    private var protocolPageNavTitles: List<String> = emptyList()
    private var protocolPageNavColor = 0

    // ---- fixed defaults ----
    val activityEnterAnimation: String? = null
    val activityExitAnimation: String? = null
    val activityLifecycleCallbacks: ActivityLifecycleCallbacks? = null
    val activityResultCallbacks: ActivityResultCallbacks? = null
    val clickEventListener: ClickEventListener? = null
    val maskNumberListener: MaskNumberListener? = null
    val backPressedAvailable = true

    val isVirtualButtonHidden = false
    val isLandscape = false
    val isDialogMode = false
    val isBottomDialog = false
    val isDialogHideOnTouchOutside = false
    val dialogWidth = 0
    val dialogHeight = 0
    val dialogX = 0
    val dialogY = 0

    val backgroundImage: String? = null
    val backgroundImageDrawable: Drawable? = null
    val backgroundGif: String? = null
    val backgroundGifDrawable: Drawable? = null
    val backgroundVideo: String? = null
    val backgroundVideoImage: String? = null
    val backgroundVideoImageDrawable: Drawable? = null
    val backgroundShadow: View? = null

    val navHeight = 50
    val navBackgroundColor = 0
    val isHideNav = false
    val navBackIcon: String? = null
    val navBackIconDrawable: Drawable? = null
    val navBackIconWidth = 25
    val navBackIconHeight = 25
    val navBackIconGravity = 0
    val navBackIconMargin = 0
    val isHideBackIcon = false
    val navTitle: String? = null
    val navTitleColor = 0
    val navTitleSize = 0
    val navTitleDpSize = 0
    val isNavTitleBold = false
    val navTitleDrawable: Drawable? = null
    val navTitleDrawablePadding = 0

    val logoIconDrawable: Drawable? = null
    val logoBottomYOffset = 0
    val logoXOffset = 0
    val isHideLogo = false

    val maskNumberDpSize = 0
    val maskNumberBottomYOffset = 0
    val maskNumberXOffset = 0
    val maskNumberBackgroundRes: String? = null
    val isMaskNumberBold = false

    val sloganDpSize = 0
    val sloganBottomYOffset = 0
    val sloganXOffset = 0
    val isSloganBold = false

    val loginBtnBackgroundDrawable: Drawable? = null
    val loginBtnTextDpSize = 0
    val loginBtnMarginLeft = 0
    val loginBtnMarginRight = 0
    val loginBtnBottomYOffset = 0
    val loginBtnXOffset = 0
    val isLoginBtnBold = false

    val privacyDpSize = 0
    val privacyBottomYOffset = 0
    val privacyWidth = 0
    val privacyLineSpacingAdd = 0
    val privacyLineSpacingMul = 0f
    val isPrivacyBold = false
    val isHidePrivacyCheckBox = false
    val checkedImageDrawable: Drawable? = null
    val unCheckedImageNameDrawable: Drawable? = null

    val privacyDialogAuto = false
    val privacyDialogWidth = 0
    val privacyDialogHeight = 0
    val privacyDialogBg: String? = null
    val privacyDialogTitle: String? = null
    val privacyDialogTitleColor = 0
    val privacyDialogTitleSize = 0
    val privacyDialogTitleMarginTop = 0
    val isPrivacyDialogTitleBold = false
    val privacyDialogText: String? = null
    val privacyDialogContentStart: String? = "请阅读并同意"
    val privacyDialogContentEnd: String? = null
    val privacyDialogTextSize = 0f
    val privacyDialogContentMarginLeft = 0
    val privacyDialogContentMarginRight = 0
    val privacyDialogContentMarginTop = 0
    val isPrivacyDialogContentBold = false
    val privacyDialogBtnWidth = 0
    val privacyDialogBtnHeight = 0
    val privacyDialogBtnTextSize = 0
    val privacyDialogBtnAgreeText: String? = null
    val privacyDialogBtnAgreeTextColor = 0
    val privacyDialogBtnAgreeBg: String? = null
    val privacyDialogBtnDisagreeText: String? = null
    val privacyDialogBtnDisagreeTextColor = 0
    val privacyDialogBtnDisagreeBg: String? = null
    val privacyDialogBtnMarginTop = 0
    val privacyDialogBtnMarginBottom = 0
    val privacyDialogBtnMarginLeft = 0
    val privacyDialogBtnMarginRight = 0

    class Builder {
        private val config = UnifyUiConfig()

        fun setStatusBarColor(color: Int): Builder = apply { config.statusBarColor = color }
        fun setStatusBarDarkColor(dark: Boolean): Builder = apply { config.isStatusBarDarkColor = dark }

        fun setLogoIconName(name: String): Builder = apply { config.logoIconName = name }
        fun setLogoWidth(width: Int): Builder = apply { config.logoWidth = width }
        fun setLogoHeight(height: Int): Builder = apply { config.logoHeight = height }
        fun setLogoTopYOffset(offset: Int): Builder = apply { config.logoTopYOffset = offset }

        fun setMaskNumberColor(color: Int): Builder = apply { config.maskNumberColor = color }
        fun setMaskNumberSize(size: Int): Builder = apply { config.maskNumberSize = size }
        fun setMaskNumberTypeface(typeface: Typeface): Builder = apply { config.maskNumberTypeface = typeface }
        fun setMaskNumberTopYOffset(offset: Int): Builder = apply { config.maskNumberTopYOffset = offset }

        fun setSloganSize(size: Int): Builder = apply { config.sloganSize = size }
        fun setSloganColor(color: Int): Builder = apply { config.sloganColor = color }
        fun setSloganTopYOffset(offset: Int): Builder = apply { config.sloganTopYOffset = offset }

        fun setLoginBtnText(text: String): Builder = apply { config.loginBtnText = text }
        fun setLoginBtnTextColor(color: Int): Builder = apply { config.loginBtnTextColor = color }
        fun setLoginBtnWidth(width: Int): Builder = apply { config.loginBtnWidth = width }
        fun setLoginBtnHeight(height: Int): Builder = apply { config.loginBtnHeight = height }
        fun setLoginBtnBackgroundRes(name: String): Builder = apply { config.loginBtnBackgroundRes = name }
        fun setLoginBtnTextSize(size: Int): Builder = apply { config.loginBtnTextSize = size }
        fun setLoginBtnTopYOffset(offset: Int): Builder = apply { config.loginBtnTopYOffset = offset }

        fun setPrivacyTextStart(text: String): Builder = apply { config.privacyTextStart = text }
        fun setProtocolText(text: String): Builder = apply { config.protocolText = text }
        fun setProtocolLink(link: String): Builder = apply { config.protocolLink = link }
        fun setPrivacyTextEnd(text: String): Builder = apply { config.privacyTextEnd = text }
        fun setPrivacyTextColor(color: Int): Builder = apply { config.privacyTextColor = color }
        fun setPrivacyProtocolColor(color: Int): Builder = apply { config.privacyProtocolColor = color }
        fun setHidePrivacySmh(hide: Boolean): Builder = apply { config.isHidePrivacySmh = hide }
        fun setPrivacySize(size: Int): Builder = apply { config.privacySize = size }
        fun setPrivacyTopYOffset(offset: Int): Builder = apply { config.privacyTopYOffset = offset }
        fun setPrivacyMarginLeft(margin: Int): Builder = apply { config.privacyMarginLeft = margin }
        fun setPrivacyMarginRight(margin: Int): Builder = apply { config.privacyMarginRight = margin }
        fun setPrivacyTextMarginLeft(margin: Int): Builder = apply { config.privacyTextMarginLeft = margin }
        fun setPrivacyTextGravityCenter(center: Boolean): Builder = apply { config.isPrivacyTextGravityCenter = center }
        fun setPrivacyTextLayoutGravity(gravity: Int): Builder = apply { config.privacyTextLayoutGravity = gravity }
        fun setPrivacyCheckBoxWidth(width: Int): Builder = apply { config.privacyCheckBoxWidth = width }
        fun setPrivacyCheckBoxHeight(height: Int): Builder = apply { config.privacyCheckBoxHeight = height }
        fun setPrivacyState(checked: Boolean): Builder = apply { config.isPrivacyState = checked }
        fun setCheckBoxGravity(gravity: Int): Builder = apply { config.checkBoxGravity = gravity }
        fun setCheckedImageName(name: String): Builder = apply { config.checkedImageName = name }
        fun setUnCheckedImageName(name: String): Builder = apply { config.unCheckedImageName = name }

        fun setProtocolPageNavTitle(cmTitle: String, cuTitle: String, ctTitle: String): Builder =
            apply { config.protocolPageNavTitles = listOf(cmTitle, cuTitle, ctTitle) }

        fun setProtocolPageNavColor(color: Int): Builder = apply { config.protocolPageNavColor = color }

        fun setLoadingVisible(visible: Boolean): Builder = apply { config.loadingVisible = visible }
        fun setLoadingView(view: ViewGroup): Builder = apply { config.loadingView = view }
        fun setLoginListener(listener: LoginListener): Builder = apply { config.loginListener = listener }

        /** Adds a view to the page: position 0 in the body, 1 in the navigation bar, 2 in the root. */
        fun addCustomView(view: View, viewId: String, position: Int, listener: LoginUiHelper.CustomViewListener?): Builder = apply {
            val holders = config.customViewHolders ?: ArrayList<LoginUiHelper.CustomViewHolder>().also { config.customViewHolders = it }
            holders.add(LoginUiHelper.CustomViewHolder(view, position, listener))
        }

        fun build(context: Context): UnifyUiConfig = config
    }
}
