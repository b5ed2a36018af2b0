/*
 * Builds one instance from the first caller's argument; later calls return it and ignore their own
 * argument, and double-checked locking lets creation run only once across threads.
 */
package com.peltafen.common.extensions

/**
 * A singleton that takes one argument.
 */
open class SingletonHolderSingleArg<out T: Any, in A>(private val creator: (A) -> T) {
    /**
     * Volatile so that the unlocked read sees a fully published instance.
     */
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }

        return synchronized(this) {
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                val created = creator(arg)
                instance = created
                created
            }
        }
    }
}
