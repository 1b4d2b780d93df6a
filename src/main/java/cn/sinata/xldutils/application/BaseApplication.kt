/*
 * Application base that stores itself in instance during onCreate for global access (SPUtils reads
 * it). It configures Fresco with a Java-only image pipeline and requires subclasses to name the
 * SharedPreferences file. The companion's init registers default SmartRefreshLayout header and
 * footer creators.
 */
package cn.sinata.xldutils.application

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 应用基类：提供 SharedPreferences 文件名和全局 Context，并初始化 Fresco
 */
abstract class BaseApplication : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication
            private set

        /**
         * Runs once when the class is initialized, which happens before the application's onCreate
         * and so before any refresh layout is inflated.
         */
        init {
            // 列表的下拉刷新/上拉加载头尾（布局里不声明，autoRefresh 需要刷新头）
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Java 内存与 Java 转码，不依赖 native 库
        val config = ImagePipelineConfig.newBuilder(this)
            .experiment().setNativeCodeDisabled(true)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .build()
        Fresco.initialize(this, config, null, false)
    }

    /**
     * SharedPreferences 文件名
     */
    abstract fun getSPName(): String
}
