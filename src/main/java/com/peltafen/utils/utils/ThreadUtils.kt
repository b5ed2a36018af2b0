/*
 * Runs Runnables either on the main thread, through a Handler bound to the main Looper, or on a
 * cached thread pool.
 */
package com.peltafen.utils.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 主线程 / 后台线程切换
 */
object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on the first runOnBackThread call. The cached pool starts new threads as needed and
     * reuses idle ones.
     */
    private val backExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /** 在主线程执行：已在主线程时直接执行，否则投递到主线程 */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the task runs inline before this returns. From any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    /** 在后台线程执行 */
    @JvmStatic
    fun runOnBackThread(runnable: Runnable) {
        backExecutor.execute(runnable)
    }
}
