/*
 * Fragment base that inflates contentViewId() and fires onFirstVisibleToUser at most once, when
 * the fragment is first actually visible. It also acts as RequestHelper: subscriptions are
 * collected in compositeDisposable, request completion dismisses the shared ProgressDialog, and
 * error messages become toasts. onDestroy disposes all collected subscriptions and dismisses the
 * dialog.
 */
package cn.sinata.xldutils.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.R
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.ProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment 基类：布局取自 contentViewId()；第一次对用户可见时（ViewPager 的 setUserVisibleHint、
 * show/hide 或直接显示）调用一次 onFirstVisibleToUser()
 */
abstract class BaseFragment : Fragment(), RequestHelper {

    protected val compositeDisposable = CompositeDisposable()

    private var dialog: ProgressDialog? = null

    /**
     * Cleared before the callback runs, so the callback fires once per fragment instance.
     */
    private var isFirstVisible = true

    abstract fun contentViewId(): Int

    abstract fun onFirstVisibleToUser()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentViewId(), container, false)

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) checkFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) checkFirstVisible()
    }

    @Suppress("DEPRECATION")
    private fun checkFirstVisible() {
        // All conditions must hold together, so the three callers can arrive in any order. For
        // example, a ViewPager visibility hint that arrives before the view exists is picked up
        // later by onResume.
        if (isFirstVisible && isResumed && view != null && userVisibleHint && !isHidden) {
            isFirstVisible = false
            onFirstVisibleToUser()
        }
    }

    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true) {
        // One dialog is created lazily and reused; calling this again while it is showing only
        // updates the message and the cancel-on-touch-outside flag.
        val d = dialog ?: ProgressDialog(requireContext(), R.style.Theme_ProgressDialog).also { dialog = it }
        d.setCanceledOnTouchOutside(canCancel)
        d.setMessage(msg)
        if (!d.isShowing) {
            d.show()
        }
    }

    fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    override fun onRequestFinish() {
        dismissDialog()
    }

    override fun onBindHelper(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun errorToast(msg: String?) {
        myToast(msg.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once the composite is disposed, RxJava disposes any disposable added to it later as soon
        // as it is added.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        dismissDialog()
    }
}
