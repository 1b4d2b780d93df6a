/*
 * Base activity that places a TitleBar above a frame for the subclass's content. onCreate installs
 * rootLayout as the real content view, the setContentView overrides redirect later calls into
 * contentLayout, and onTitleChanged mirrors the activity title into the bar. The bar's left view
 * calls onBackPressed.
 */
package cn.sinata.xldutils.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.sinata.xldutils.widget.TitleBar

/**
 * 带标题栏的 Activity：rootLayout 里上面是 titleBar，下面是 setContentView 设置的内容。
 * 标题栏文字跟随 Activity 的 title。
 */
abstract class TitleActivity : BaseActivity() {

    val titleBar: TitleBar by lazy {
        TitleBar(this).apply { leftView.setOnClickListener { onBackPressed() } }
    }

    private val contentLayout: FrameLayout by lazy { FrameLayout(this) }

    val rootLayout: LinearLayout by lazy {
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            fitsSystemWindows = true
            addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 makes the content frame take all the height left under the
            // title bar.
            addView(contentLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super is required here, because the overridden setContentView would put rootLayout
        // inside its own contentLayout.
        super.setContentView(rootLayout)
    }

    override fun setContentView(layoutResID: Int) {
        // Each call replaces whatever content was set before.
        contentLayout.removeAllViews()
        layoutInflater.inflate(layoutResID, contentLayout, true)
    }

    override fun setContentView(view: View) {
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        contentLayout.removeAllViews()
        contentLayout.addView(view, params)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleBar.setTitle(title)
    }
}
