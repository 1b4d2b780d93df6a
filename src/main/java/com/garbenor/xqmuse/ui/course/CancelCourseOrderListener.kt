/*
 * A click handler that asks for confirmation in a TipDialog before cancelling the order by its
 * orderId. Only onOk sends the request, and onCancel does nothing, so declining leaves the order
 * untouched. On success it shows a toast, returns RESULT_OK to the caller and finishes
 * BuyCourseActivity. On error the shared session handling applies.
 */
package com.garbenor.xqmuse.ui.course

import android.app.Activity
import android.view.View
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.network.entity.ConfirmOrder
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CancelCourseOrderListener(val order: ConfirmOrder, val activity: BuyCourseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TipDialog.show(activity.supportFragmentManager, "是否确认取消该订单?", object : TipDialog.OnClickCallback {
            override fun onOk() {
                HttpManager.cancel(order.orderId)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<Any>(activity) {
                            override fun onSuccess(msg: String?, data: Any?) {
                                activity.toast("取消成功")
                                // RESULT_OK is set before finish so the caller receives it;
                                // dismissDialog then runs on the finishing activity.
                                activity.setResult(Activity.RESULT_OK)
                                activity.finish()
                                activity.dismissDialog()
                            }

                            override fun isShowToast(): Boolean = true

                            override fun onError(code: Int, msg: String) {
                                // Session codes 700, 401 and 501 clear token and userId and open
                                // MainActivity for login; the activity is not finished on any
                                // error path.
                                if (code != 700 && code != 401 && code != 501) {
                                    super.onError(code, msg)
                                } else {
                                    SPUtils.instance().remove("token").remove("userId").apply()
                                    activity.startActivity<MainActivity>("isShowLogin" to true)
                                }
                                activity.dismissDialog()
                            }
                        })
            }

            override fun onCancel() {
            }
        })
    }

}
