/*
 * Checks that the running application is XQApplication and that SplashActivity, built without any
 * intent, shows its window once pending start work has settled.
 */
package com.garbenor.xqmuse.ui

import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.XQApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsWithTheApplication() {
        TestEnv.init()
        assertTrue(RuntimeEnvironment.getApplication() is XQApplication)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestEnv.settle()
        assertTrue(splash.window.decorView.isShown)
    }
}
