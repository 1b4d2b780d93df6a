/*
 * Runs the startup sequence: it requests the splash image, then either goes straight to the
 * version check if the agreement was accepted before, or fetches two agreement texts and shows a
 * dialog once both arrive. The version check leads to startNext, which records the first launch,
 * starts install tracking and routes to MainActivity or the launch-screen request. Fields privacy,
 * user, code and isLoad are shared with the subscriber classes that drive these steps, so each
 * network response calls back into this activity.
 */
package com.garbenor.xqmuse.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.SPUtils
import com.amap.api.location.AMapLocationClient
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.bytedance.ads.convert.BDConvert
import com.fm.openinstall.Configuration
import com.fm.openinstall.OpenInstall
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.XQApplication
import com.garbenor.xqmuse.dialog.UserRuleDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.globalUITask
import org.jetbrains.anko.startActivity
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.regex.Pattern

class SplashActivity : BaseActivity() {
    /**
     * Passed as the "code" extra to MainActivity on first launch.
     */
    internal var code = ""
    /**
     * Read by ImgSubscriber; the splash image is only set while this is true.
     */
    var isLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this call and the
        // fullscreen flag come ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The image request is sent on every launch, before the agreement check.
        getImg()
        intent.data?.toString()?.let { Log.e("mmp", "路径:$it") }

        AMapUtilCoreApi.setCollectInfoEnable(false)
        // When isAgree is saved, the location client's privacy show and agree flags are set at
        // once and the agreement dialog is skipped.
        if (SPUtils.instance().getBoolean("isAgree")) {
            AMapLocationClient.updatePrivacyShow(this, true, true)
            AMapLocationClient.updatePrivacyAgree(this, true)
            checkNewVersion()
        } else {
            getAgreement()
        }
    }

    /**
     * 获取隐私协议
     */
    private fun getAgreement() {
        // Both requests are sent together; whichever response arrives second finds both fields set
        // and opens the dialog.
        if (!SPUtils.instance().getBoolean("isAgree",false)) {
            HttpManager.getH5(2)
                .defaultScheduler()
                .subscribe(AgreementPrivacySubscriber(this, true, this,this))

            HttpManager.getH5(1)
                .defaultScheduler()
                .subscribe(AgreementUserSubscriber(this, true, this,this))
        }
    }

    /**
     * Filled by AgreementPrivacySubscriber and AgreementUserSubscriber; null means that response
     * has not arrived yet.
     */
    internal var privacy:String? = null
    internal var user:String? = null
    /**
     * 服务协议
     */
    internal fun showPrivacyAgreement(){
        // Called after each response, so the first call returns doing nothing and the second shows
        // the dialog.
        if (privacy!=null && user!=null){
            val dialog = UserRuleDialog()
            dialog.arguments = bundleOf("privacy" to privacy,"user" to user)
            dialog.setDismissCallback(object :UserRuleDialog.OnDismiss{
                override fun onDismiss() {
                    // isAgree is read again when the dialog closes; if it is still false the user
                    // did not accept, so the splash screen closes.
                    if (!SPUtils.instance().getBoolean("isAgree",false)){
                        //退出APP
                        finish()
                    }else{
                        AMapLocationClient.updatePrivacyShow(this@SplashActivity, true, true);
                        AMapLocationClient.updatePrivacyAgree(this@SplashActivity, true);
                        //正常执行
                        checkNewVersion()
                    }
                }
            })
            dialog.show(supportFragmentManager,"rule")
        }
    }

    /**
     * 获取启动图
     */
    private fun getImg(){
        // The map is empty, so the request carries no parameters.
        val map = HashMap<String, Any>()
        HttpManager.queryString("system/system/page/getPage", map)
            .defaultScheduler()
            .subscribe(ImgSubscriber(this, true, this, this))
    }

    protected fun getSignInfo(mContext: Context): String {

        var signature = ""
        try {
            // Reads the first signing certificate of this package and returns its parsed key text
            // in lower case, or an empty string if any step throws.
            val packageInfo = mContext.packageManager.getPackageInfo(
                "com.garbenor.xqmuse",
                PackageManager.GET_SIGNATURES
            )
            val signatures = packageInfo.signatures
            val signature1 = signatures[0]
            signature = parseSignature(signature1.toByteArray())
            signature = signature.toLowerCase()
        } catch (e: Exception) {
        }

        return signature
    }

    protected fun parseSignature(signature: ByteArray): String {
        try {
            val certFactory = CertificateFactory
                .getInstance("X.509")
            val x509Cert = certFactory
                .generateCertificate(ByteArrayInputStream(signature)) as X509Certificate
            // The key's text is stripped of whitespace and commas and lowercased, and only the
            // part between "modulus" and "publicexponent" is kept. The +8 skips the seven letters
            // of modulus and one more character.
            val public_key = x509Cert.publicKey.toString()
            var public_key_replace = ""
            public_key_replace = subString(public_key)!!
            var public_key_replace1 = public_key_replace.replace(",", "")
            public_key_replace1 = public_key_replace1.toLowerCase()
            val modulus_number = public_key_replace1.indexOf("modulus")
            val exponent_number = public_key_replace1.indexOf("publicexponent")
            val public_key_final = public_key_replace1.substring(modulus_number + 8, exponent_number)
            return public_key_final

        } catch (e: CertificateException) {
        }

        // Reached only when the certificate cannot be parsed.
        return ""
    }

    //替换掉公钥字符串中的空格，制表符，换行符等
    fun subString(sub: String?): String? {
        // Every match of the pattern is replaced by an empty string.
        val p = Pattern.compile("\\s*|\t|\r|\n")
        val m = p.matcher(sub)
        return m.replaceAll("")
    }


    internal fun startNext() {
        BDConvert.init(application,this)
        // SDK init and routing run inside this block. On first launch isFirst is written false
        // before MainActivity opens, so later launches take the else branch.
        globalUITask(1000){
            (application as XQApplication).initSdk()
            if (SPUtils.instance().getBoolean("isFirst", true)) {
                SPUtils.instance().put("isFirst", false).apply()
                //首次启动
                startActivity<MainActivity>("code" to code,"isFirst" to true)
                // Install data is requested on both branches, but only the first-launch branch
                // finishes here; the other hands off to the launch request.
                getInstall()
                finish()
            } else {
                getInstall()
                gotoMainOrLogin()
            }
        }
    }

    private fun checkNewVersion() {
        // VersionSubscriber calls startNext on every outcome except when the user chooses to
        // update.
        HttpManager.detailVersion()
            .defaultScheduler()
            .subscribe(VersionSubscriber(this, true, this, this))
    }

    internal fun getAppVersion(context: Context): String? {
        var versionName: String? = null
        try {
            // ---get the package info---
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the literal text "null" is returned rather than a null value.
            versionName = "null"
        }

        return versionName
    }

    private fun gotoMainOrLogin() {
        // LaunchAdSubscriber decides which screen follows.
        HttpManager.getQiDongInfo()
            .defaultScheduler()
            .subscribe(LaunchAdSubscriber(this, true, this, this))
    }

    private fun getInstall(){
        Log.e("Song","--------获取安装数据---")
        val configuration = Configuration.Builder()
            .adEnabled(true)//是否需要获取广告数据，如点击广告链接渠道，活动页渠道等
            .build();
        OpenInstall.init(this, configuration);
    }
}
