/*
 * Walks the app through its first screens under Robolectric the way a user would, printing each
 * screen's texts and saving a PNG of it. launch() builds the LAUNCHER activity, then runs up to
 * six rounds. Each round lets network replies and delayed posts fall due, then shows the activity
 * and each of its showing dialogs. It then taps an agree control if a dialog has one, or else
 * follows the next activity that was started. dialogsOf and find locate dialogs and clickable
 * views, and show draws a decor view into a bitmap. The shot counter numbers each file, so the
 * file names sort in capture order.
 */
package com.garbenor.xqmuse

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test: the README's start command. Starts stubs/server in-process, launches the app from its
 * LAUNCHER activity as a phone's launcher would, follows the screens it opens, prints each screen's
 * activity and texts and saves a PNG of each in target/screens/. On the agreement dialog it taps
 * "agree" (as a new user would) and goes on. Runs only with -Dxq.launch=true.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    /**
     * Comes from xq.out if that property is set, otherwise target/screens. The folder is created
     * when the instance is constructed, and the result of mkdirs is not checked.
     */
    private val out = File(System.getProperty("xq.out") ?: "target/screens").apply { mkdirs() }
    /**
     * Shared by every show call and pre-incremented, so the first capture is saved as 01-...
     */
    private var shot = 0

    @Test
    fun launch() {
        // assumeTrue marks the test as skipped rather than failed, so ordinary test runs pass over
        // it.
        assumeTrue("set -Dxq.launch=true", System.getProperty("xq.launch") == "true")
        TestEnv.init()
        println("=== stub server at ${TestEnv.server.baseUrl()}")
        val ctx = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest's LAUNCHER filter, so the first screen is not
        // hard-coded here.
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: error("no LAUNCHER activity")
        @Suppress("UNCHECKED_CAST")
        var cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // visible() attaches the window so views are laid out and get a nonzero size, which show
        // needs to draw them.
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
        val seen = HashSet<String>()
        repeat(6) {
            // The settle calls wait in real time for replies arriving on other threads. Between
            // them, advance moves the virtual clock 2500 ms so delayed posts such as splash timers
            // fire, and the second settle catches requests those posts start.
            TestEnv.settle(3000)
            TestEnv.advance(2500)
            TestEnv.settle(1500)
            show(activity)
            val dialogs = dialogsOf(activity)
            dialogs.forEach { show(activity, it) }
            // a new user agrees to the agreement dialog
            dialogs.firstNotNullOfOrNull { d -> find(d.window!!.decorView) { it is TextView && it.isClickable && it.text.contains("同意") && !it.text.contains("不同意") } }
                ?.let { println("=== tapping \"${(it as TextView).text}\""); it.performClick(); return@repeat }
            // nextStartedActivity pops the queue. If nothing was started, the round ends and the
            // next one waits again.
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            cls = Class.forName(next.component!!.className) as Class<out Activity>
            // seen starts empty, so the first start of any class is built. A class seen before is
            // skipped only when it is also the current activity, e.g. Main starting Main a second
            // time.
            if (!seen.add(cls.name) && cls.name == activity.javaClass.name) return@repeat
            activity = Robolectric.buildActivity(cls, next).setup().visible().get()
        }
    }

    /**
     * Finds only DialogFragment dialogs that are showing. An activity that is not a
     * FragmentActivity yields an empty list.
     */
    private fun dialogsOf(a: Activity): List<Dialog> =
        (a as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog }.filter { it.isShowing }

    /**
     * A depth-first search that returns the first match. Any view that is not VISIBLE is pruned
     * together with its whole subtree.
     */
    private fun find(v: View, pred: (View) -> Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (pred(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), pred)?.let { return it }
        return null
    }

    private fun show(a: Activity, dialog: Dialog? = null) {
        // A dialog has its own window, so the activity's decor view would not include it.
        val root = dialog?.window?.decorView ?: a.window.decorView
        val name = a.javaClass.simpleName + (if (dialog != null) "-dialog" else "")
        println("=== screen: ${a.javaClass.name}${if (dialog != null) " (dialog)" else ""}")
        TestEnv.texts(root).forEach { println("    $it") }
        // Before layout the size is zero, and createBitmap rejects that, so the texts are still
        // printed but no PNG is saved.
        if (root.width <= 0 || root.height <= 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // For example, the third capture, taken of a dialog on MainActivity, becomes
        // 03-MainActivity-dialog.png.
        val png = File(out, "%02d-%s.png".format(++shot, name))
        FileOutputStream(png).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== saved ${png.path}")
    }
}
