/*
 * Base for activities shown as a popup window: it swaps in popup enter and exit animations, lets a
 * touch outside the window finish the activity, and after every setContentView resizes the window
 * to full width and content height through onLayout.
 */
package cn.sinata.xldutils.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import cn.sinata.xldutils.R

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

open class DialogActivity : BaseActivity() {
    open fun exitAnim(): Int {
        return R.anim.popup_out
    }

    open fun enterAnim(): Int {
        return R.anim.popup_in
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the transition applies to this activity's opening;
        // subclasses override enterAnim and exitAnim to change it.
        overridePendingTransition(enterAnim(), exitAnim())
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(true)
        }
    }

    /**
     * Every setContentView overload calls onLayout after the content is set, so sizing is applied
     * whichever overload a subclass uses.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        this.onLayout()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        this.onLayout()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.onLayout()
    }

    open fun onLayout() {
        // Subclasses override onLayout to size the window differently.
        window.setLayout(matchParent, wrapContent)
    }
}
