/*
 * Each invocation builds a new InputCodeTimer with 60 000 ms and 1 000 ms arguments.
 */
package com.garbenor.xqmuse.ui.login

/**
 * 验证码倒计时
 */
class InputCodeTimerProvider(private val activity: InputCodeActivity) : () -> InputCodeTimer {

    override fun invoke() = InputCodeTimer(activity, 60 * 1000L, 1000L)

}
