/*
 * Handles the update dialog's buttons. Update opens the download address and closes the splash
 * screen without continuing startup; later saves the version as ignored and resumes startup.
 */
package com.garbenor.xqmuse.ui

import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.dialog.TipDialog
import com.garbenor.xqmuse.network.entity.Version
import org.jetbrains.anko.browse

class VersionTipCallback(val version: Version, val subscriber: VersionSubscriber) : TipDialog.OnClickCallback {

    override fun onOk() {
        subscriber.splashActivity.browse(version.androidFile)
        subscriber.splashActivity.finish()
    }
    override fun onCancel() {
        // Saved first so the same version is not offered again on the next launch.
        SPUtils.instance().put("ignoreVersion", version.versionNo).apply()
        //调用忽略方法
        //继续执行
        subscriber.splashActivity.startNext()
    }
}
