/*
 * Runs the VIP purchase click. Without the cb_rule agreement box checked it only shows a toast.
 * Otherwise it opens PayDialog with balance turned off. The payment choice string then drives a
 * placeOrder call for the selected price tier, and VipPlaceOrderSubscriber receives the result.
 */
package com.garbenor.xqmuse.ui.mine

import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.dialog.PayDialog
import com.garbenor.xqmuse.network.HttpManager
import com.garbenor.xqmuse.utils.interfaces.StringCallback

internal class VipBuyClick(private val activity: VipActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if(activity.findViewById<CheckBox>(R.id.cb_rule).isChecked){
            PayDialog.show(activity.supportFragmentManager,object :StringCallback{
                override fun onResult(rst: String) {
                    // Drops the choice when the adapter's checked position is outside price, for
                    // example -1 when nothing is selected.
                    if (activity.adapter.checked !in activity.price.indices) return
                    // Stored so that VipPlaceOrderSubscriber can save it once the order exists.
                    activity.currentPrice = activity.price[activity.adapter.checked]
                    // rst must parse as an Int, or toInt throws. The same string goes to the
                    // subscriber to choose the payment path. The last argument is the checked
                    // position plus one, so the first tier sends 1.
                    HttpManager.placeOrder(3,rst.toInt(),2,activity.price[activity.adapter.checked],null,null,activity.adapter.checked + 1)
                            .defaultScheduler().subscribe(VipPlaceOrderSubscriber(activity,true,activity,activity,rst))
                }
            },enableBalance = false)
        }else{
            Toast.makeText(activity,"请阅读并同意《会员用户协议》",Toast.LENGTH_SHORT).show()
        }
    }
}
