/*
 * Shared base for the app's activities: it applies the saved language and country in
 * attachBaseContext, locks portrait orientation, and registers a broadcast receiver so that
 * closeAll finishes every open instance that registered. Network work plugs in through
 * RequestHelper: subscriptions go into compositeDisposable and are disposed in onDestroy, and
 * onRequestFinish dismisses the shared progress dialog. Touch dispatch hides the soft keyboard
 * when a press lands outside the focused EditText.
 */
package cn.sinata.xldutils.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import cn.sinata.xldutils.R
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.utils.BaseEvent
import cn.sinata.xldutils.utils.LanguageUtil
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.ProgressDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoLogger

abstract class BaseActivity : AppCompatActivity(), AnkoLogger, RequestHelper {

    /**
     * Holds every subscription passed to onBindHelper and is disposed in onDestroy; once disposed,
     * RxJava disposes any later addition straight away.
     */
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Only takes effect if called before this class's onCreate runs, since onCreate reads isCanSop
     * once and only on API 26 and later.
     */
    fun setShowSOP(showSop: Boolean) {
        this.isCanSop = showSop
    }

    private val dialog: ProgressDialog by lazy { ProgressDialog(this, R.style.Theme_ProgressDialog) }

    /**
     * Computed once per instance on first read, so a later change to the stored userId is not seen
     * by this activity.
     */
    protected val TIC_ID: String by lazy { "STUDENT_" + SPUtils.instance().getInt("userId").toString() }

    /**
     * Assigned in onCreate; reading it earlier, for example by calling closeAll before onCreate,
     * throws because the lateinit property is still uninitialized.
     */
    private lateinit var ACTION_CLOSE_ALL: String

    private val closeAllReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (TextUtils.equals(intent.action, ACTION_CLOSE_ALL)) {
                    finish()
                }
            }
        }
    }

    private var isCanSop: Boolean = true;

    override fun attachBaseContext(newBase: Context?) {
        var mContext = LanguageUtil.attachBaseContext(newBase,
            SPUtils.instance().getString("language", "zh"),
            SPUtils.instance().getString("country", "cn"))
        super.attachBaseContext(mContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (isCanSop)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Including packageName keeps the action unique per app, so the close-all broadcast only
        // matches receivers registered by activities of the same package.
        ACTION_CLOSE_ALL = String.format("cn.sinata.base.%s.all.close", packageName)
        System.err.println(ACTION_CLOSE_ALL)
        if (isRegisterCloseBroadReceiver()) {
            registerReceiver(closeAllReceiver, IntentFilter(ACTION_CLOSE_ALL))
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    protected open fun closeAll() {
        sendBroadcast(Intent(ACTION_CLOSE_ALL))
    }

    protected fun isRegisterCloseBroadReceiver() = true

    protected var isTouchHide = true

    /**
     * On ACTION_DOWN the normal dispatch still runs after the keyboard check; other actions go
     * straight to the window and fall back to onTouchEvent when nothing in the window consumed
     * them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isTouchHide) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isShouldHideInput(currentFocus, ev)) {
                        hideInputMethod()
                        EventBus.getDefault().post(BaseEvent(100))
                    }
                    return super.dispatchTouchEvent(ev)
                }
                else      //其他的交给系统处理
                    -> return if (window.superDispatchTouchEvent(ev)) {
                        true
                    } else onTouchEvent(ev)
            }
        } else {
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle; the comparisons are strict, so a touch on the border counts as outside.
     * Example: a 200x50 field at (10,100) spans x 10 to 210 and y 100 to 150, so a touch at
     * (50,120) gives false and one at (50,200) gives true.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        var isInput = false
        if (null != v && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            isInput = !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return isInput
    }

    //隐藏键盘
    fun hideInputMethod() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view currentFocus!! throws, and the catch turns the call into a
            // no-op.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        // Wrapped because unregisterReceiver throws when the receiver is not registered.
        try {
            if (isRegisterCloseBroadReceiver())
                unregisterReceiver(closeAllReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Dismissing here keeps the dialog from outliving its activity window.
        dismissDialog()
    }

    fun getPath(): String {
        // The result of mkdirs is ignored, so the path is returned even if the directory could not
        // be created.
        val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        file.mkdirs()
        return path
    }

    // fullScreen is accepted for callers that pass it; the dialog looks the same either way
    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true, fullScreen: Boolean = true) {
        // When canCancel is false, touch-outside cancelling is off and any other cancellation
        // finishes the activity unless a subclass makes finishWhenCancelDialog return false; when
        // true, cancelling only closes the dialog.
        if (!canCancel) {
            dialog.setOnCancelListener {
                if (finishWhenCancelDialog())
                    finish()
            }
        } else {
            dialog.setOnCancelListener(null)
        }
        dialog.setCanceledOnTouchOutside(canCancel)
        dialog.setMessage(msg)
        // Repeated calls while the dialog is showing only update its message and cancel settings.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    open fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onRequestFinish() {
        dismissDialog()
    }

    override fun onBindHelper(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun errorToast(msg: String?) {
        // A null message is shown as the text "null".
        myToast(msg.toString())
    }

    protected open fun finishWhenCancelDialog() = true

}
