/*
 * Wraps the app's SharedPreferences file named by BaseApplication.getSPName(). Every instance()
 * call returns a new wrapper, so put and remove must be chained on one wrapper before its apply().
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.SharedPreferences
import cn.sinata.xldutils.application.BaseApplication

/**
 * SharedPreferences 工具，文件名取自 BaseApplication.getSPName()。
 * put/remove 可链式调用，最后 apply() 保存。
 */
class SPUtils private constructor(app: BaseApplication) {

    companion object {
        fun instance(): SPUtils = SPUtils(BaseApplication.instance)
    }

    private val sp: SharedPreferences = app.getSharedPreferences(app.getSPName(), Context.MODE_PRIVATE)

    /**
     * Created on the first put or remove call and shared by later calls on the same wrapper.
     */
    private val editor: SharedPreferences.Editor by lazy { sp.edit() }

    fun put(key: String, value: Any?): SPUtils {
        // Int, Boolean, Long and Float keep their type. Anything else, such as a Double, is stored
        // as its toString text, and null goes through putString with null, which SharedPreferences
        // treats as a remove.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        return this
    }

    fun remove(key: String): SPUtils {
        editor.remove(key)
        return this
    }

    fun apply() {
        editor.apply()
    }

    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)
}
