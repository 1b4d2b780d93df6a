/*
 * Extension helpers for activities, fragments, views and values. Image paths are compressed with
 * Luban, then uploaded through OSSUtil on a worker thread, and the result is delivered on the UI
 * thread. clickDelay throttles clicks through the single shared ViewClickDelay state, so all views
 * share it. Other helpers size an ImageView from a bitmap's aspect ratio, format distances, check
 * the stored token, and compare dotted version strings.
 */
package com.garbenor.xqmuse.utils.extention

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.ui.login.LoginActivity
import com.garbenor.xqmuse.utils.OSSUtil
import com.garbenor.xqmuse.utils.glide.GlideUtil
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.ypx.imagepicker.utils.PBitmapUtils

import java.io.File

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Description:OSS上传图片并压缩
 */
fun String.uploadWithCompress(act: BaseActivity, callback: StringCallback) {

    // The dialog opened in onStart is dismissed either after the upload or in onError.
    Luban.with(act)
        .load(File(this)) //传人要压缩的图片列表
        .ignoreBy(100) //忽略不压缩图片的大小
        .setTargetDir(PBitmapUtils.getPickerFileDirectory(act).absolutePath + File.separator)    //设置压缩后文件存储位置
        .filter { //设置压缩过滤器，为null则表示都都进行压缩
            // Only non-empty paths not ending in .gif (in any case) are compressed, so "a.GIF"
            // returns false.
            if (!(it.isNullOrEmpty() || it.toLowerCase().endsWith(".gif"))) {
                return@filter true
            }
            return@filter false
        }
        .setCompressListener(object : OnCompressListener { //设置回调
            override fun onStart() {
                Log.e("gwx", "压缩开始")
                act.showDialog(fullScreen = false)
            }

            override fun onSuccess(file: File) {
                Log.e("gwx", "压缩完成")
                //回调上传
                Thread(Runnable {
                    val path = OSSUtil(act).uploadSingle(file.path)
                    act.runOnUiThread {
                        act.dismissDialog()
                        callback.onResult(path)
                        // The file is deleted only when its path differs from the source path, so
                        // the source image is kept.
                        if (file.path != this@uploadWithCompress){//删除压缩文件
                            file.delete()
                        }
                    }
                }).start()
            }

            // On failure only the dialog is closed, and callback is not invoked.
            override fun onError(e: Throwable?) {
                e?.printStackTrace()
               act.dismissDialog()
            }
        }).launch() //启动压缩
}

/**
 * Description:View 重复点击
 */
fun View.clickDelay(clickAction: () -> Unit) {
    // A click on a different view (by hashCode) runs at once and restarts the timer. For the same
    // view, clicks at 0 and 1500 ms run once, and a click at 2100 ms runs again.
    setOnClickListener {
        if (hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction()
            }
        }
    }
}

/**
 * ImageView 加载长图
 */
fun String.loadLongImage(context: Context, imageView: ImageView) {
    Glide.with(context)
        .asBitmap()
        .load(this)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The cast needs the ImageView's parent to be a ConstraintLayout. A 1080x4000
                // bitmap gives the ratio "1080:4000" before the URL is loaded through GlideUtil.
                val lp =
                    imageView.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "${resource.width}:${resource.height}"
                imageView.layoutParams = lp
                GlideUtil.load(context, this@loadLongImage, imageView, 0)
            }

        })
}

/**
 * 距离格式化  1.12km  100m
 */
fun Double.formatDistance():String{
    // The check is strict, so 1000.0 gives "1000m" and 1234.5 gives "1.23km". toInt truncates, so
    // 999.9 gives "999m".
    return if (this>1000) {
        String.format("%.2fkm",this/1000)
    }else{
        String.format("%dm",this.toInt())
    }
}

/**
 * 登录校验
 */
fun Activity.checkLogin(toLogin:Boolean =false): Boolean {
    val spUtils = SPUtils.instance()
    // A token that is missing or empty counts as logged out.
    if(spUtils.getString("token").isNullOrEmpty()){
        if (toLogin){
            toast("请先登录")
            startActivity<LoginActivity>()
        }
        return false
    }
    return true
}
/**
 * 登录校验
 */
fun Fragment.checkLogin(toLogin:Boolean =false): Boolean {
    val spUtils = SPUtils.instance()
    if(spUtils.getString("token").isNullOrEmpty()){
        if (toLogin){
            requireContext().toast("请先登录")
            // Unlike the Activity version, this opens MainActivity with isShowLogin set.
            // requireContext and requireActivity throw if the fragment is detached.
            requireActivity().startActivity<MainActivity>("isShowLogin" to true)
        }
        return false
    }
    return true
}

/**
 * 版本号比较：按“.”分段逐段比数字（1.10.0 比 1.9.0 新）
 */
fun String.isNewerVersionThan(other: String): Boolean {
    // Segments that are not numbers become 0, so "2-beta" reads as 0.
    val a = split(".").map { it.toIntOrNull() ?: 0 }
    val b = other.split(".").map { it.toIntOrNull() ?: 0 }
    // Missing trailing segments count as 0, so "1.0" vs "1" gives false, and "1.10.0" vs "1.9"
    // gives true because 10 > 9.
    for (i in 0 until maxOf(a.size, b.size)) {
        if (a.getOrElse(i) { 0 } != b.getOrElse(i) { 0 }) return a.getOrElse(i) { 0 } > b.getOrElse(i) { 0 }
    }
    return false
}
