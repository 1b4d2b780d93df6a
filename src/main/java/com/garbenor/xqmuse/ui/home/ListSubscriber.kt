/*
 * Handles the home rows response: it replaces HomeFragment.list with the returned rows, inserts an
 * empty placeholder row for the menus when the bottom menus have already loaded, and then notifies
 * the adapter. Error handling matches BottomMenuSubscriber: 401 or 501 clears token and userId and
 * reopens MainActivity with the login flag.
 */
package com.garbenor.xqmuse.ui.home

import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.MainActivity
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.garbenor.xqmuse.network.entity.HomeListBean
import org.jetbrains.anko.support.v4.startActivity

class ListSubscriber(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    requestHelper: RequestHelper,
    private val home: HomeFragment
) : ResultDataSubscriber<Any>(requestHelper) {


    override fun onSuccess(msg: String?, data: Any?) {
        fragment.dismissDialog()
        val list = data as List<HomeListBean>?
        home.list.apply {
            clear()
            addAll(list ?: ArrayList())
        }

        if (home.adapter.menus.isNotEmpty()) {
            val item = ArrayList<CommonItemBean>()
            //改造成假数据 自己填充menu
            home.list.add(minOf(1, home.list.size), HomeListBean(null, item))
        }
        home.adapter.notifyDataSetChanged()
    }

    override fun isShowToast() = showToast
    override fun onError(code: Int, msg: String) {
        when (code) {
            401, 501 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                fragment.startActivity<MainActivity>("isShowLogin" to true)

            }
            else -> {
                super.onError(code, msg)
            }
        }
        fragment.dismissDialog()
    }
}
