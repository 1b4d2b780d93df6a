/*
 * Data class carrying an integer event type, extending BaseEventWindow.
 */
package com.lzf.easyfloat

data class WindowEvent(var type: Int) : BaseEventWindow()
