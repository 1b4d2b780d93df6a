/*
 * Opens driving directions to a point in one of three map apps through the app's URI scheme. Each
 * entry point builds its app's URI, and open checks that the package is installed before launching
 * it. If the app is absent, open shows a toast asking the user to install it.
 */
package com.garbenor.xqmuse.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

/**
 * 调起第三方地图导航（高德、百度、腾讯）；未安装时提示。坐标为国测局坐标（gcj02）。
 */
object ThirdPartyMapsGuide {

    private const val PN_GAODE_MAP = "com.autonavi.minimap"
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_TENCENT_MAP = "com.tencent.map"

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only failure turned into false.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** 百度地图 */
    fun goToBaiduActivity(context: Context, name: String?, lon: Double, lat: Double) {
        // This entry and the Tencent one take coordinates as numbers and write latitude before
        // longitude. A null name is sent as an empty, URL-encoded string.
        open(context, PN_BAIDU_MAP, "百度地图",
            "baidumap://map/direction?destination=latlng:$lat,$lon|name:${Uri.encode(name ?: "")}&coord_type=gcj02&mode=driving&src=${context.packageName}")
    }

    /** 高德地图 */
    fun goToGaoDeMap(context: Context, name: String?, lon: String, lat: String) {
        // This entry takes coordinates as strings and puts them into the URI unencoded.
        open(context, PN_GAODE_MAP, "高德地图",
            "androidamap://route?sourceApplication=${context.packageName}&dlat=$lat&dlon=$lon&dname=${Uri.encode(name ?: "")}&dev=0&t=0")
    }

    /** 腾讯地图 */
    fun goToTencentMap(context: Context, name: String?, lon: Double, lat: Double) {
        open(context, PN_TENCENT_MAP, "腾讯地图",
            "qqmap://map/routeplan?type=drive&to=${Uri.encode(name ?: "")}&tocoord=$lat,$lon&referer=${context.packageName}")
    }

    private fun open(context: Context, packageName: String, appName: String, uri: String) {
        if (!isInstalled(context, packageName)) {
            Toast.makeText(context, "请先安装$appName", Toast.LENGTH_SHORT).show()
            return
        }
        // setPackage limits the intent to that app, so another handler of the same scheme cannot
        // take it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
    }
}
