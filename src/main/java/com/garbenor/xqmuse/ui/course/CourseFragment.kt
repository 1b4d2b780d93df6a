/*
 * Hosts a two-page course screen whose pages are created only the first time the fragment becomes
 * visible, inside a ViewPager driven by two tab labels. Tapping a label sets the pager's current
 * item, and every page change, by tap or by swipe, flows through checkTab to restyle the labels
 * and indicators. refreshDataByResume reaches only the first page and depends on
 * onFirstVisibleToUser having already filled frags and wired view_pager.
 */
package com.garbenor.xqmuse.ui.course

import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.ui.BGMSettingActivity
import com.garbenor.xqmuse.ui.home.SearchActivity
import com.garbenor.xqmuse.utils.event.EmptyEvent
import kotlinx.android.synthetic.main.fragment_course.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.support.v4.startActivity

class CourseFragment :BaseFragment() {

    /**
     * Filled in onFirstVisibleToUser with PushCourseFragment at index 0 and TeacherFragment at
     * index 1; the adapter, the tab clicks and refreshDataByResume all rely on that order.
     */
    private val frags = arrayListOf<Fragment>()

    override fun contentViewId(): Int {
        return R.layout.fragment_course
    }

    override fun onFirstVisibleToUser() {
        frags.add(PushCourseFragment())
        frags.add(TeacherFragment())
        view_pager.adapter = object:FragmentPagerAdapter(childFragmentManager){
            override fun getItem(position: Int): Fragment {
                return frags[position]
            }

            // pages are kept instead of being destroyed
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            }

            override fun getCount(): Int {
                // Fixed at two to match the two entries added to frags above; getItem indexes
                // frags directly, so this must not exceed frags.size.
                return 2
            }
        }
        // With a limit of 2, both pages stay attached, so switching tabs does not recreate the
        // other page.
        view_pager.offscreenPageLimit = 2
        cb_pub.setOnClickListener {
            view_pager.currentItem = 0
        }
        cb_teacher.setOnClickListener {
            view_pager.currentItem = 1
        }
        // setOnPageChangeListener holds a single listener and replaces any earlier one rather than
        // adding to it.
        view_pager.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                checkTab(position)
            }

        })

        iv_voice.setOnClickListener {
            startActivity<BGMSettingActivity>()
        }

        iv_search.setOnClickListener {
            startActivity<SearchActivity>("isCourse" to true)
        }
    }

    /**
     * Must only be called after onFirstVisibleToUser has filled frags. It refreshes only while the
     * first page is showing, and the cast holds because index 0 is always the PushCourseFragment.
     */
    fun refreshDataByResume(){
        if (view_pager.currentItem == 0){
            val fragment = frags[0] as PushCourseFragment
            fragment.refresh()
        }
    }

    /**
     * Position 0 highlights cb_pub at 21sp with textColor and shows iv_tab_1, and dims cb_teacher
     * to 16sp with textColor99. Any other position does the reverse. Only selecting the first page
     * posts EmptyEvent(20) on the default EventBus.
     */
    private fun checkTab(i: Int) {
        if (i == 0) {
            cb_pub.setTextColorResource(R.color.textColor)
            cb_pub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            iv_tab_1.visible()

            cb_teacher.setTextColorResource(R.color.textColor99)
            cb_teacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            iv_tab_2.gone()

            EventBus.getDefault().post(EmptyEvent(20))
        } else {
            cb_teacher.setTextColorResource(R.color.textColor)
            cb_teacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            iv_tab_2.visible()

            cb_pub.setTextColorResource(R.color.textColor99)
            cb_pub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            iv_tab_1.gone()
        }
    }

}
