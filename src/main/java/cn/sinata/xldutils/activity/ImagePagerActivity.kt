/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent,
 * starting at the index given under POSITION and keeping a page label in step as the user swipes.
 * When the intent sets DELETABLE, the tv_del view is made visible, and del returns RESULT_OK with
 * the current index to the caller. The activity registers itself as the pager's page-change
 * listener in onCreate and removes itself in onDestroy.
 */
package cn.sinata.xldutils.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.R
import cn.sinata.xldutils.adapter.ImagePagerAdapter
import cn.sinata.xldutils.visible

class ImagePagerActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        val POSITION = "position"
        val URLS = "url"
        val DELETABLE = "deletable"
    }

    private val deletable by lazy {
        intent.getBooleanExtra(DELETABLE, false)
    }

    val imagePager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.mViewPager)
    }

    var urls = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_image_pager)
        imagePager.addOnPageChangeListener(this)
        val i = intent
        val pager = i.getIntExtra(POSITION, 0)
        val list = i.getStringArrayListExtra(URLS)
        if (list != null) urls.addAll(list)
        // The label is 1-based: starting index 2 with 5 URLs passes 3 and 5 to the format string.
        findViewById<TextView>(R.id.tv_pages).text = getString(R.string.pageAndSizes, pager + 1, urls.size)
        imagePager.adapter = ImagePagerAdapter(supportFragmentManager, urls)
        // Set after the adapter, because the pager needs its pages before it can select one.
        imagePager.currentItem = pager
        if (deletable) {
            findViewById<View>(R.id.tv_del).visible()
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        findViewById<TextView>(R.id.tv_pages).text = getString(R.string.pageAndSizes, position + 1, urls.size)
    }

    fun back(v: View) {
        finish()
    }

    fun del(v: View) {
        // Returns the launching intent itself, with POSITION overwritten by the currently shown
        // index.
        setResult(Activity.RESULT_OK,
                intent.putExtra(POSITION, imagePager.currentItem))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (imagePager != null) {
            imagePager.removeOnPageChangeListener(this)
        }
    }
}
