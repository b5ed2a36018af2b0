/*
 * Hosts ClientListFragment in the generic fragment layout and shows a loading dialog before adding
 * it.
 */
package com.peltafen.main.client.list

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class ClientListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_fragment
    }

    override fun initView() {
        super.initView()
        showLoadingDialog()
        // commitAllowingStateLoss commits even after the state has been saved, but the replace may
        // then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_top_content, ClientListFragment())
                .commitAllowingStateLoss()
    }
}
