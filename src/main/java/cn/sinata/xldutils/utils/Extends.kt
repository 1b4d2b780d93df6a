/*
 * Android helpers for showing a dialog fragment after its host may have saved state, and for
 * showing centred toasts built from custom layouts. The fragment toast goes to the context version
 * through its activity, so it shows nothing once the fragment is detached.
 */
@file:JvmName("ExtendsKt")

package cn.sinata.xldutils.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cn.sinata.xldutils.R

import org.jetbrains.anko.dip

/**
 * @param manager FragmentManager
 * @param tag String
 */
fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String) {
    val fragmentTransaction = manager.beginTransaction()
    fragmentTransaction.add(this, tag)
    // Commits even after the host has saved its state, so the dialog may be lost on restore
    // instead of the commit throwing.
    fragmentTransaction.commitAllowingStateLoss()
}

/**
 * toast
 * @param text CharSequence
 * @param longTime Boolean
 */
fun Fragment.myToast(text: CharSequence, longTime: Boolean = false) = activity?.myToast(text, longTime)


fun Context.myToast(message: CharSequence, longTime: Boolean = false) {
    val toast = Toast(this)
    toast.setDuration(if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)//显示时间
    toast.setGravity(Gravity.CENTER, 0, 0)
    val v = LayoutInflater.from(this).inflate(R.layout.layout_center_toast, null)
    (v.findViewById<View>(R.id.txt_toast) as TextView).text = message
    toast.view = v//自定义view
    toast.show()//最后把他show出来
}

fun Context.whiteToast(message: CharSequence, longTime: Boolean = false) {
    val toast = Toast(this)
    toast.duration = (if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)//显示时间
    // Unlike myToast, this moves the toast 100 dp down from the centre, converted to pixels for
    // the screen density.
    toast.setGravity(Gravity.CENTER, 0, this.dip(100))
    val v = LayoutInflater.from(this).inflate(R.layout.layout_white_toast, null)
    (v.findViewById<View>(R.id.txt_toast) as TextView).text = message
    toast.view = v//自定义view
    toast.show()//最后把他show出来
}
