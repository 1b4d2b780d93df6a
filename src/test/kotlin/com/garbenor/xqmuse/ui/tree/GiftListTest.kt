package com.garbenor.xqmuse.ui.tree

import androidx.recyclerview.widget.RecyclerView
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.TestEnv
import com.garbenor.xqmuse.loginByCode
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftListTest {
    @Test
    fun e7_giftListLoadsFromServer() {
        TestEnv.init()
        TestEnv.loginByCode("13977700001")
        val a = Robolectric.buildActivity(GiftActivity::class.java).setup().visible().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)!!
        assertTrue(TestEnv.waitUntil { TestEnv.advance(100); (rv.adapter?.itemCount ?: 0) > 0 })
    }
}
