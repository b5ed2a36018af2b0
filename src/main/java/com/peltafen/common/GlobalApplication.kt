package com.peltafen.common

import android.app.Application
import android.content.Context
import com.peltafen.common.base.IApplicationlike

/**
 * 程序的 Application：保存全局 Context，并创建、启动各模块的 IApplicationlike（按类名加载，模块之间不互相依赖）
 */
open class GlobalApplication : Application() {

    private val applicationLikes = ArrayList<IApplicationlike>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // 第三方库与环境的初始化（DebugUtils.init、ARouter 等）放在这里，先于各模块的 onCreate
        for (name in MODULE_APPS) {
            val app = Class.forName(name).newInstance() as IApplicationlike
            applicationLikes.add(app)
            app.onCreate()
        }
    }

    override fun onTerminate() {
        applicationLikes.forEach { it.onStop() }
        super.onTerminate()
    }

    companion object {
        private val MODULE_APPS = arrayOf("com.syvolio.core.CoreApp", "com.peltafen.main.MainApp")

        private lateinit var instance: GlobalApplication

        @JvmStatic
        fun getInstance(): GlobalApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @get:JvmName("getContextProperty")
        val context: Context
            get() = getContext()

        /** onCreate 是否已执行（全局 Context 可用） */
        @JvmStatic
        fun isInitialized(): Boolean = this::instance.isInitialized
    }
}
