/*
 * Shows the user's share page. On start it asks the server for share info, and ShareInfoSubscriber
 * fills the rules web view and the poster and QR code images and writes the qrcode and poster
 * strings back into this activity. The action button opens ShareDialog, and its string result
 * picks the path. "wx" and "circle" report the share to OpenInstall and send a WeChat link that
 * carries userId as its share code. Any other result renders the share layout to a PNG and inserts
 * it into the gallery.
 */
package com.garbenor.xqmuse.ui.mine

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.SharePlatform
import com.fm.openinstall.model.Error
import com.github.zackratos.ultimatebar.UltimateBar
import com.share.utils.ShareUtils
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.ShareDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.bean.SHARE_MEDIA
import com.ypx.imagepicker.utils.PBitmapUtils
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.backgroundColor

class ShareActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent. Both WeChat branches need a "userId" extra, because
     * they dereference it with !! before building the share link.
     */
    private val userId by lazy { intent.getStringExtra("userId") }
    /**
     * Stays empty until ShareInfoSubscriber's onSuccess writes the response's QR code and poster
     * values here, or an empty string when those are missing.
     */
    var qrcode: String = ""
    var poster: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        UltimateBar.with(this)
            .statusDark(true)
            .create()
            .immersionBar()

        // JavaScript, DOM storage, a wide viewport and overview mode let the server-supplied rules
        // HTML run its scripts and scale to the screen width. Text autosizing enlarges small text
        // in that content.
        findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {}
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {}
        // A zero colour and a zero background alpha make the WebView transparent, so the activity
        // layout behind it shows around the HTML.
        findViewById<WebView>(R.id.webView).backgroundColor = 0
        findViewById<WebView>(R.id.webView).background.alpha = 0
        // The request starts before the click listeners are set, so the dialog can open before the
        // response arrives. The save path then captures whatever the share layout shows at that
        // moment.
        getShareInfo()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            val dialog = ShareDialog()
            dialog.arguments = bundleOf("isSave" to true)
            dialog.callback = (object : StringCallback {
                override fun onResult(rst: String) {
                    // rst is the choice reported by ShareDialog: "wx" shares to a WeChat chat,
                    // "circle" shares to the WeChat timeline, and every other value falls through
                    // to saving the image.
                    if (rst == "wx") {
                        // The share is reported to OpenInstall under userId before the WeChat
                        // share opens, and the callback ignores both its result and its error.
                        OpenInstall.reportShare(userId!!, SharePlatform.WechatSession) { s: Void?, error: Error? -> }
                        // Sends a link share whose URL puts userId into the shareCode query
                        // parameter, together with the fixed Chinese text shown here.
                        ShareUtils.share(
                            this@ShareActivity,
                            SHARE_MEDIA.WEIXIN,
                            "这份疗愈之旅，带来了意想不到的平静和安宁。愿与你一同分享，让我们在繁忙的生活中找到片刻的温柔，静享属于我们的宁静时光。",
                            "分享疗愈时光，让宁静触手可及",
                            String.format("https://share.example/sharePage?channelCode=app&shareCode=%s", userId),
                            null,
                            ""
                        )
                    } else if (rst == "circle") {
                        // This matches the chat branch except that the timeline platform is passed
                        // to both OpenInstall and ShareUtils.
                        OpenInstall.reportShare(userId!!, SharePlatform.WechatTimeline) { s: Void?, error: Error? -> }
                        ShareUtils.share(
                            this@ShareActivity,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            "这份疗愈之旅，带来了意想不到的平静和安宁。愿与你一同分享，让我们在繁忙的生活中找到片刻的温柔，静享属于我们的宁静时光。",
                            "分享疗愈时光，让宁静触手可及",
                            String.format("https://share.example/sharePage?channelCode=app&shareCode=%s", userId),
                            null,
                            ""
                        )
                    } else {
                        // Save the rendered share layout as an image to the gallery
                        RxPermissions(this@ShareActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe {
                                // it is the permission grant result, and a denial only shows a
                                // toast and writes nothing.
                                if (it) {
                                    try {
                                        Toast.makeText(this@ShareActivity, "图片生成中…", Toast.LENGTH_SHORT).show()
                                        val appDir = PBitmapUtils.getPickerFileDirectory(this@ShareActivity)
                                        // The millisecond timestamp gives each save its own name,
                                        // so repeated saves in the same directory collide only if
                                        // two land in the same millisecond.
                                        val filename = appDir.absolutePath + "/" + System.currentTimeMillis() + ".png"
                                        val file = File(filename)
                                        if (!file.exists()) file.createNewFile()
                                        val fos = FileOutputStream(file)
                                        // drawToBitmap renders the share layout as it is currently
                                        // laid out, so any poster and QR images already loaded
                                        // appear in the saved image. The view must have been laid
                                        // out before this call.
                                        val bitmap = findViewById<ConstraintLayout>(R.id.layout_share).drawToBitmap()
                                        // PNG is lossless, so a quality argument of 0 does not
                                        // reduce the output.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos)
                                        fos.flush()
                                        fos.close()
                                        // Copies the written file into the system image store with
                                        // the full path as its title, which makes it visible in
                                        // the gallery. The file in the picker directory is kept.
                                        MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, filename, null)
                                        Toast.makeText(this@ShareActivity, "保存成功", Toast.LENGTH_SHORT).show()
                                    } catch (e: Exception) {
                                        // A failure while creating, writing or inserting the file
                                        // ends up here, is logged, and shows the failure toast.
                                        Log.e("XQLog", e.message ?: "")
                                        Toast.makeText(this@ShareActivity, "保存失败", Toast.LENGTH_SHORT).show()
                                    }
                                } else
                                    Toast.makeText(this@ShareActivity, "缺少文件存储权限", Toast.LENGTH_SHORT)
                                        .show()
                            }
                    }
                }
            })
            // The dialog is shown under the tag "share", and its callback runs later, when the
            // user picks an option.
            dialog.show(supportFragmentManager, "share")
        }
    }

    /**
     * This activity is passed three times: as the request helper, as the activity whose loading
     * dialog is dismissed, and as the target whose views and fields are filled.
     */
    private fun getShareInfo() {
        HttpManager.shareInfo().defaultScheduler()
            .subscribe(ShareInfoSubscriber(this, true, this, this))
    }
}
