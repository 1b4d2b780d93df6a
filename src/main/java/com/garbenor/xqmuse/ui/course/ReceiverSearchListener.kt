/*
 * On click, checks the phone number typed in et_phone. An invalid number only shows a toast. A
 * valid one is looked up with getUserByPhone, and the result goes to ReceiverSubscriber with
 * toasts turned off.
 */
package com.garbenor.xqmuse.ui.course

import android.view.View
import android.widget.EditText
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.isValidPhone
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.HttpManager
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class ReceiverSearchListener(val activity: BuyCourseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val phone = activity.find<EditText>(R.id.et_phone).text.toString()
        if (!phone.isValidPhone()) {
            activity.toast("手机号输入有误")
            return
        }
        //request
        HttpManager.getUserByPhone(phone)
                .defaultScheduler()
                .subscribe(ReceiverSubscriber(activity, false, activity, this))
    }

}
