/*
 * Pager adapter that builds one ImageFragment per URL. The URL travels in the fragment's
 * arguments, and the fragment shows it in a SimpleDraweeView scaled with FIT_CENTER. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package cn.sinata.xldutils.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 大图浏览：每页一张图片
 */
class ImagePagerAdapter(fm: FragmentManager, private val urls: ArrayList<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = ImageFragment().apply {
        arguments = bundleOf("url" to urls[position])
    }

    override fun getCount(): Int = urls.size

    /**
     * Making this a nested class rather than an inner one, and keeping its state in arguments,
     * lets the fragment manager recreate pages after a state restore.
     */
    class ImageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            SimpleDraweeView(inflater.context).apply {
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                setImageURI(arguments?.getString("url"))
            }
    }
}
