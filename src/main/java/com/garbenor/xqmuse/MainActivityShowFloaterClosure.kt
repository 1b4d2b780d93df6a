package com.garbenor.xqmuse

import android.view.View
import com.lzf.easyfloat.interfaces.OnInvokeView

object MainActivityShowFloaterClosure : OnInvokeView {
    override fun invoke(view: View) {

    }

}
