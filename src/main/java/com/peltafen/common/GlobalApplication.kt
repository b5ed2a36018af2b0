/*
 * Application subclass that stores itself for global Context access, registers the generated
 * ARouter route tables, and then starts each module's IApplicationlike loaded by class name.
 * onCreate sets the instance first, then the routes, then the modules in MODULE_APPS order,
 * calling each module's onCreate. onTerminate calls onStop on the same instances. The companion's
 * getInstance and getContext throw if used before onCreate has run, and isInitialized lets callers
 * check that first.
 */
package com.peltafen.common

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.peltafen.common.base.IApplicationlike

/**
 * 程序的 Application：保存全局 Context，并创建、启动各模块的 IApplicationlike（按类名加载，模块之间不互相依赖）
 */
open class GlobalApplication : Application() {

    private val applicationLikes = ArrayList<IApplicationlike>()

    override fun onCreate() {
        super.onCreate()
        // Set before routing and module start-up, so both can already call getContext.
        instance = this
        initRouter()
        for (name in MODULE_APPS) {
            // A missing class, or one that does not implement IApplicationlike, throws here and
            // stops start-up.
            val app = Class.forName(name).newInstance() as IApplicationlike
            applicationLikes.add(app)
            app.onCreate()
        }
    }

    /** 路由表由 arouter-compiler 生成（ARouter$$Root$$*），在 init 之前直接注册，不扫描 dex */
    private fun initRouter() {
        for (root in ROUTE_ROOTS) {
            val groups = HashMap<String, Class<out IRouteGroup>>()
            (Class.forName(root).newInstance() as IRouteRoot).loadInto(groups)
            // Each group is instantiated and added directly, so ARouter.init below finds the
            // routes without scanning the dex files.
            groups.forEach { (name, group) -> LogisticsCenter.addRouteGroupDynamic(name, group.newInstance()) }
        }
        ARouter.init(this)
    }

    override fun onTerminate() {
        applicationLikes.forEach { it.onStop() }
        super.onTerminate()
    }

    companion object {
        /**
         * Builds the generated root class names, such as
         * com.alibaba.android.arouter.routes.ARouter$$Root$$app; the dollar signs are escaped so
         * Kotlin does not read them as string templates.
         */
        private val ROUTE_ROOTS = arrayOf("arouterapi", "app").map { "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$it" }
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
