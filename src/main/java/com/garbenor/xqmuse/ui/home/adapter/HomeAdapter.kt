/*
 * Renders the home list, where each row is either a strip of three category icons or a titled
 * banner of meditation items. Icon and "more" taps open TypeVoiceActivity with a category id and
 * title. Banner taps pass the tapped item's id to callback.
 */
package com.garbenor.xqmuse.ui.home.adapter

import android.view.View
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.CommonItemBean
import com.garbenor.xqmuse.network.entity.HomeListBean
import com.garbenor.xqmuse.network.entity.Menu
import com.garbenor.xqmuse.ui.home.TypeVoiceActivity
import com.garbenor.xqmuse.utils.interfaces.StringCallback
import com.youth.banner.Banner
import org.jetbrains.anko.startActivity

class HomeAdapter(
		list: ArrayList<HomeListBean>
) : HFRecyclerAdapter<HomeListBean>(list, R.layout.item_home_list) {

	/**
	 * Receives the id of a tapped banner item; while it is null, banner taps do nothing.
	 */
	var callback: StringCallback? = null

	/**
	 * Public and mutable; it is read both at bind time and at tap time.
	 */
	val menus = ArrayList<Menu>()

	override fun onBind(holder: ViewHolder, position: Int, data: HomeListBean) {
		val cl_banner = holder.bind<View>(R.id.cl_banner)
		val cl_menu = holder.bind<View>(R.id.cl_menu)

		// A row with no category, or with a category that has no showType, becomes the menu strip;
		// menus must then hold at least three entries, or the indexing throws.
		if (data.clientMeditationCategoryVO?.showType == null) {
			cl_menu.visible()
			cl_banner.gone()
			val iv_1 = holder.bind<SimpleDraweeView>(R.id.iv_1)
			val iv_2 = holder.bind<SimpleDraweeView>(R.id.iv_2)
			val iv_3 = holder.bind<SimpleDraweeView>(R.id.iv_3)
			iv_1.setImageURI(menus[0].secondIconUrl)
			iv_2.setImageURI(menus[1].secondIconUrl)
			iv_3.setImageURI(menus[2].secondIconUrl)

			// menus is indexed when tapped, not when bound, so the destination follows the list's
			// content at tap time.
			iv_1.setOnClickListener {
				context.startActivity<TypeVoiceActivity>(
						"id" to menus[0].id,
						"title" to menus[0].categoryName
				)
			}

			iv_2.setOnClickListener {
				context.startActivity<TypeVoiceActivity>(
						"id" to menus[1].id,
						"title" to menus[1].categoryName
				)
			}

			iv_3.setOnClickListener {
				context.startActivity<TypeVoiceActivity>(
						"id" to menus[2].id,
						"title" to menus[2].categoryName
				)
			}
		} else {
			cl_menu.gone()
			cl_banner.visible()
			holder.setText(R.id.tv_title, data.clientMeditationCategoryVO.categoryName)
			holder.bind<View>(R.id.iv_more).setOnClickListener {
				context.startActivity<TypeVoiceActivity>("title" to data.clientMeditationCategoryVO.categoryName, "id" to data.clientMeditationCategoryVO.id)
			}

			val banner = holder.bind<Banner<CommonItemBean, LandscapeBannerAdapter>>(R.id.banner)
			val cardBanner = holder.bind<Banner<CommonItemBean, CardBannerAdapter>>(R.id.banner_card)
			// showType 1 uses the landscape banner and every other value uses the card banner;
			// each bind hides the unused one and installs a fresh adapter over the row's item
			// list.
			when (data.clientMeditationCategoryVO.showType) {
				1 -> {//横版
					banner.visible()
					cardBanner.gone()
					banner.setAdapter(LandscapeBannerAdapter(data.clientMeditationVOList, context))
					banner.setOnBannerListener { _, i ->
						callback?.onResult((data.clientMeditationVOList[i]).id)
					}
				}
				else -> {//竖版
					banner.gone()
					cardBanner.visible()
					cardBanner.setAdapter(CardBannerAdapter(data.clientMeditationVOList, context))
					cardBanner.setBannerGalleryEffect(110, 12, 0.92f)
					cardBanner.setOnBannerListener { _, i ->
						callback?.onResult((data.clientMeditationVOList[i]).id)
					}
					// With three or more items the card banner starts on the second item; with one
					// or two it keeps its default start.
					if (data.clientMeditationVOList.size > 2) {
						cardBanner.setCurrentItem(1)
					}
				}
			}
		}
	}
}
