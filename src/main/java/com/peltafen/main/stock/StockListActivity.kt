/*
 * Screen opened through the ARouter path that shows one of two stock list fragments in fl_content.
 * The choice depends on the "comeType" intent extra, and that value is also passed to the
 * fragment.
 */
package com.peltafen.main.stock

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/StockListActivity")
class StockListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_stock_list
    }

    override fun initView() {
        super.initView()

        // A missing extra becomes an empty string, so it falls through to
        // MaterialStockListFragment.
        val comeType = intent.getStringExtra("comeType")?:""
        if(comeType == "finish"){
            // Only the exact value "finish" selects StockListFragment, and commitAllowingStateLoss
            // lets the add go through even after state has been saved.
            fm.beginTransaction()
                .add(R.id.fl_content, StockListFragment(comeType), StockListFragment.TAG)
                .commitAllowingStateLoss()

        }else{
            fm.beginTransaction()
                .add(R.id.fl_content, MaterialStockListFragment(comeType), MaterialStockListFragment.TAG)
                .commitAllowingStateLoss()
        }
    }



    override fun onDestroy() {
        super.onDestroy()

    }

}
