/*
 * Builds a Context whose resources use the given language and country. It works on a copy of the
 * current configuration, so the original is left unchanged; a null context gives null.
 */
package cn.sinata.xldutils.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageUtil {
    /**
     * 返回使用指定语言、地区的 Context
     */
    fun attachBaseContext(context: Context?, language: String, country: String): Context? {
        if (context == null) return null
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale(language, country))
        return context.createConfigurationContext(config)
    }
}
