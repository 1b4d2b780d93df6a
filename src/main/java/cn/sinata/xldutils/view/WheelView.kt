/*
 * Custom-drawn picker that keeps a fractional scroll position measured in rows. Drags move the
 * position directly, a fling runs it through OverScroller in pixel units, and settle animates it
 * to the nearest whole row. computeScroll advances the animation; when it ends, it either snaps
 * and reports the row or, after a fling, calls settle. onDraw renders the rows around position
 * with fading text between two divider lines. setItems and setSeletion change the selection
 * without calling the listener; only user scrolling does, through onSelected.
 */
package cn.sinata.xldutils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * 滚轮选择器：上下拖动或快速滑动，停下后对齐到中间一项并回调 OnWheelViewListener
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val items = ArrayList<String>()

    /**
     * 选中项的下标（setSeletion 后立即生效）
     */
    var seletedIndex = 0
        private set

    /**
     * An empty list gives "" here.
     */
    val seletedItem: String
        get() = items.getOrElse(seletedIndex) { "" }

    private var listener: ((Int, String) -> Unit)? = null

    /** 可见的行数，选中行在中间 */
    private val visibleCount = 5

    /** 当前滚动位置，单位为行：中间一行对应 items[position] */
    private var position = 0f

    private val density = resources.displayMetrics.density
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var lastY = 0f
    /**
     * True while the scroller drives position; computeScroll does nothing otherwise.
     */
    private var animating = false
    /**
     * The row the running animation ends on, or -1 when a fling is running and must be followed by
     * settle.
     */
    private var settleTarget = -1

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E5E5E5")
        strokeWidth = density
    }

    /**
     * One fifth of the view height, so 250 px gives 50 px rows; before layout it is 36dp.
     */
    private val itemHeight: Float
        get() = if (height > 0) height.toFloat() / visibleCount else 36 * density

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        stopScroll()
        // Keeps the old index when it still fits, otherwise clamps it; an empty list gives 0.
        seletedIndex = seletedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        position = seletedIndex.toFloat()
        invalidate()
    }

    fun setSeletion(index: Int) {
        stopScroll()
        seletedIndex = index.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        position = seletedIndex.toFloat()
        invalidate()
    }

    /**
     * 用户滑动选中新的一项后回调 (下标, 内容)
     */
    fun setOnWheelViewListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Without an exact height it asks for five 36dp rows, for example 360 px at density 2,
        // limited by the parent's spec.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            resolveSize((36 * density * visibleCount).toInt(), heightMeasureSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ih = itemHeight
        val centerY = height / 2f
        // The two lines frame the center row, half a row above and below the middle.
        canvas.drawLine(0f, centerY - ih / 2, width.toFloat(), centerY - ih / 2, linePaint)
        canvas.drawLine(0f, centerY + ih / 2, width.toFloat(), centerY + ih / 2, linePaint)
        if (items.isEmpty()) return
        // half is 3, one row more than each side shows, so partly visible rows are drawn too. For
        // example, position 2.3 draws rows 0 through 6, clamped to the last index.
        val half = visibleCount / 2 + 1
        val first = floor(position - half).toInt().coerceAtLeast(0)
        val last = ceil(position + half).toInt().coerceAtMost(items.size - 1)
        val fm = textPaint.fontMetrics
        for (i in first..last) {
            val distance = abs(i - position)
            val y = centerY + (i - position) * ih
            textPaint.color = if (distance < 0.5f) Color.parseColor("#333333") else Color.parseColor("#999999")
            // Opacity falls with distance over half + 1 = 4 rows: distance 0 gives 255, distance 2
            // gives 127, and distance 3.5 gives 31, which is raised to 40.
            textPaint.alpha = (255 * (1f - distance / (half + 1))).toInt().coerceIn(40, 255)
            // Subtracting the average of ascent and descent centers the glyphs vertically on y.
            canvas.drawText(items[i], width / 2f, y - (fm.ascent + fm.descent) / 2, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches reach other views when there is nothing to scroll.
        if (items.isEmpty() || !isEnabled) return false
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stopScroll()
                lastY = event.y
                // Keeps scrolling parents from taking over the gesture until it ends.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - lastY
                lastY = event.y
                // Dragging down lowers position to show earlier rows; for example, 18 px with 36
                // px rows moves half a row. Half a row of overscroll is allowed at both ends.
                position = (position - dy / itemHeight).coerceIn(-0.5f, items.size - 0.5f)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val velocityY = tracker.yVelocity
                tracker.recycle()
                velocityTracker = null
                parent?.requestDisallowInterceptTouchEvent(false)
                if (abs(velocityY) > minFlingVelocity) {
                    val ih = itemHeight
                    settleTarget = -1
                    // Works in pixels: the start is position × row height, the velocity is negated
                    // because a downward fling must decrease position, and the range runs from 0
                    // to the last row's offset.
                    scroller.fling(0, (position * ih).roundToInt(), 0, -velocityY.roundToInt(), 0, 0, 0, ((items.size - 1) * ih).roundToInt())
                    animating = true
                    postInvalidateOnAnimation()
                } else {
                    settle()
                }
            }
        }
        return true
    }

    override fun computeScroll() {
        if (!animating) return
        if (scroller.computeScrollOffset()) {
            position = scroller.currY / itemHeight
            postInvalidateOnAnimation()
        } else {
            animating = false
            // A finished settle snaps exactly and reports the row; a finished fling still needs
            // settle, because it may stop between rows.
            if (settleTarget >= 0) {
                val target = settleTarget
                settleTarget = -1
                position = target.toFloat()
                onSelected(target)
                invalidate()
            } else {
                settle()
            }
        }
    }

    /** 对齐到最近的一项 */
    private fun settle() {
        // With 36 px rows, position 2.4 targets row 2 and scrolls from 86 px to 72 px over 200 ms.
        // Positions inside the overscroll band clamp to the first or last row.
        val target = position.roundToInt().coerceIn(0, items.size - 1)
        val ih = itemHeight
        val start = (position * ih).roundToInt()
        val end = (target * ih).roundToInt()
        // When the row is already aligned in pixels, it snaps and reports at once without
        // animating.
        if (start == end) {
            position = target.toFloat()
            onSelected(target)
            invalidate()
            return
        }
        settleTarget = target
        scroller.startScroll(0, start, 0, end - start, 200)
        animating = true
        postInvalidateOnAnimation()
    }

    private fun stopScroll() {
        scroller.forceFinished(true)
        animating = false
        settleTarget = -1
    }

    private fun onSelected(index: Int) {
        // The listener fires only when the row actually changes.
        if (index != seletedIndex) {
            seletedIndex = index
            listener?.invoke(index, items[index])
        }
    }
}
