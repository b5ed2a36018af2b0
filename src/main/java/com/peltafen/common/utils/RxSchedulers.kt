/*
 * Names RxJava schedulers: io for I/O, ui for the Android main thread, and single() as database,
 * so database tasks run one at a time.
 */
package com.peltafen.common.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {


    val io: Scheduler
        get() = Schedulers.io()

    val ui: Scheduler
        get() = AndroidSchedulers.mainThread()
    val database: Scheduler
        get() = Schedulers.single()
}
