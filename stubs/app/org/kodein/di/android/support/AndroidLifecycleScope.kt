/* Shim for kodein-di-framework-android-support (served only as 5.3.0, on the support library): its
   AndroidLifecycleScope is the androidx one of kodein-di-framework-android-x 6.3.1. */
package org.kodein.di.android.support

typealias AndroidLifecycleScope = org.kodein.di.android.x.AndroidLifecycleScope
