/*
 * Receives WeChat pay results and relays them to the app. onCreate creates api and passes the
 * launching intent to handleIntent, which calls back onResp, and onNewIntent does the same for
 * later intents. onResp shows a toast, tells the newest PayUtil listener on success or cancel,
 * then closes the activity.
 */
package com.garbenor.xqmuse.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.sinata.xldutils.activity.BaseActivity
import com.garbenor.xqmuse.utils.pay.PayUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()
                // Only the last listener in payListeners is told, and none if the list is empty.
                PayUtil.payListeners.lastOrNull()?.onPaySuccess()
            } else if (resp.errCode == -2){
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                
                PayUtil.payListeners.lastOrNull()?.onPayCancel()
            } else if (resp.errCode == -1){
                // An errCode of -1 shows a toast but calls no listener.
                Toast.makeText(this, "支付出现错误！", Toast.LENGTH_SHORT).show();

            }
        }
        // Runs for every response, including ones that are not pay results.
        finish()
    }

    private var api: IWXAPI? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent pointing at the newest intent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api!!.handleIntent(getIntent(), this)
    }
}
