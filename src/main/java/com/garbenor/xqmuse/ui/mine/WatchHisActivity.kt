/*
 * Shows two tabs in a ViewPager of MineGridFragment pages, chosen by the "type" intent extra:
 * watch history, collected items or purchased items. initView sets the title, builds the two
 * fragments in tab order and attaches the pager adapter. initClick maps the two header layouts to
 * pages 0 and 1. A page-change listener shows the indicator under the selected tab, so the order
 * in which fragments go into frags decides which content each tab opens.
 */
package com.garbenor.xqmuse.ui.mine

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_watch_his.*

class WatchHisActivity:TransparentStatusBarActivity() {
    companion object {
        const val WATCH_HIS = 1
        const val COLLECTED = 2
        const val HAS_BUY = 3
    }

    // Any value other than COLLECTED or HAS_BUY, including a missing extra, falls through to the
    // watch-history branch.
    private val type by lazy {
        intent.getIntExtra("type",WATCH_HIS)
    }


    override fun initClick() {
        findViewById<LinearLayout>(R.id.ll_1).setOnClickListener {
            // Page indexes follow the order in which initView adds the fragments to frags.
            view_pager.currentItem = 0
        }
        findViewById<LinearLayout>(R.id.ll_2).setOnClickListener {
            view_pager.currentItem = 1
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        titleBar.gone()
        var frags = arrayListOf<Fragment>()
        when(type){
            COLLECTED -> {
                tv_title.text = "我的收藏"
                frags.add(MineGridFragment.newInstance(MineGridFragment.COLLECTED_SAVE))
                frags.add(MineGridFragment.newInstance(MineGridFragment.COLLECTED_COURSE))
            }
            HAS_BUY -> {
                tv_title.text = "我的已购"
                frags.add(MineGridFragment.newInstance(MineGridFragment.HAS_BUY_COURSE))
                frags.add(MineGridFragment.newInstance(MineGridFragment.HAS_BUY_VOICE))

                // Only this branch rewrites the tab labels, and the other branches keep the labels
                // from the layout.
                tv_1.text = "已购课程"
                tv_2.text = "Purchased course"
                tv_3.text = "已购音频"
                tv_4.text = "Purchased audio"

            }
            else -> {
                tv_title.text = "观看历史"
                frags.add(MineGridFragment.newInstance(MineGridFragment.WATCH_HIS_SAVE))
                frags.add(MineGridFragment.newInstance(MineGridFragment.WATCH_HIS_COURSE))
            }
        }
        view_pager.adapter =
            WatchHisPagerAdapter(
                this,
                frags,
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
            )

        view_pager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // The adapter reports exactly two pages, so any position other than 0 is the
                // second tab.
                if (position == 0){
                    iv_tab_1.visible()
                    iv_tab_2.gone()
                }else{
                    iv_tab_1.gone()
                    iv_tab_2.visible()
                }
            }
        })
    }

    override fun setContentView(): Int = R.layout.activity_watch_his
}
