/*
 * Builds a title bar in code that is always 48dp tall with a white background. It has three
 * children: a back-icon TextView at the start, a single-line title in the centre and a horizontal
 * row of text buttons at the end. All three sit in one FrameLayout, so gravity places them and
 * they can overlap. Callers fill the bar through setTitle, setTitleColor and addRightButton.
 * leftView is public and has no click handler of its own.
 */
package cn.sinata.xldutils.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.sinata.xldutils.R

/**
 * TitleActivity 的标题栏：左侧返回、居中标题、右侧按钮
 */
class TitleBar(context: Context) : FrameLayout(context) {

    /**
     * Converts dp to pixels using the screen density and truncates the result; for example, 12dp
     * at density 2.75 gives 33px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    val leftView: TextView = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(12), 0, dp(12), 0)
        setCompoundDrawablesWithIntrinsicBounds(R.mipmap.back, 0, 0, 0)
    }

    private val titleView: TextView = TextView(context).apply {
        textSize = 18f
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private val rightLayout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(leftView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            // The 72dp margin on each side keeps the centred title clear of the side views; text
            // wider than the remaining space ends in an ellipsis.
            leftMargin = dp(72)
            rightMargin = dp(72)
        })
        addView(rightLayout, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly 48dp whatever the parent asks; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitleColor(colorRes: Int) {
        titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * 在右侧添加一个文字按钮
     */
    fun addRightButton(text: String, onClickListener: View.OnClickListener): TextView {
        val button = TextView(context).apply {
            this.text = text
            textSize = 14f
            // Each button copies the title colour at the moment it is added, so call setTitleColor
            // first if the buttons should match it.
            setTextColor(titleView.currentTextColor)
            gravity = Gravity.CENTER
            setPadding(dp(12), 0, dp(12), 0)
            setOnClickListener(onClickListener)
        }
        rightLayout.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return button
    }
}
