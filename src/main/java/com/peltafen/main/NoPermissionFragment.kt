/*
 * Fragment that only shows a fixed layout. Its loading hooks do nothing.
 */
package com.peltafen.main

import com.peltafen.common.base.BaseFragment

class NoPermissionFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_no_permission

    override fun onStartLoad() {

    }

    override fun initLazy() {

    }
}
