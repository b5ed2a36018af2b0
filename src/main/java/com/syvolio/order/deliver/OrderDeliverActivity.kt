/*
 * Hosts the two delivery modes, self pickup and logistics, switched by a radio group into the
 * fl_content container. initView copies the order extras into a single Bundle, and each radio
 * change builds a new fragment that gets this Bundle as its arguments. Checking the self pickup
 * button after the listener is set shows that fragment first. Activity results are forwarded only
 * to the logistics fragment.
 */
package com.syvolio.order.deliver

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.syvolio.order.R

import java.util.ArrayList
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/OrderDeliver")
class OrderDeliverActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_order_deliver
    }

    override fun initView() {
        super.initView()

        // A missing extra leaves deliverData, orderId or storeId null, and those keys are left out
        // of the bundle below.
        val deliverData = intent?.getSerializableExtra("deliverData") as ArrayList<*>?
        val orderId = intent?.getStringExtra("orderId")
        val customerId = intent?.getStringExtra("customerId")
        val storeId = intent?.getStringExtra("storeId")
        val bundle = Bundle().apply {
            deliverData?.let { putSerializable("deliverData", it) }
            orderId?.let { putSerializable("orderId", it) }
            storeId?.let { putSerializable("storeId", it) }
            // Unlike the other keys, customerId is always put, even when it is null.
            putSerializable("customerId", customerId)
        }

        // Every switch creates a fresh fragment and replaces the old one, so state entered in a
        // mode is not kept when switching away and back. Both fragments get the same Bundle
        // instance.
        findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_self_raising) {
                deliverSelfRaisingFragment = DeliverSelfRaisingFragment().apply {
                    arguments = bundle
                }

                val deliverSelfRaising: DeliverSelfRaisingFragment = deliverSelfRaisingFragment!!
                // commitAllowingStateLoss commits even after the activity state has been saved, at
                // the cost that the change may not survive a restore.
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, deliverSelfRaising).commitAllowingStateLoss()
            } else if (checkedId == R.id.rb_logistics) {
                deliverLogisticsFragment = DeliverLogisticsFragment().apply {
                    arguments = bundle
                }

                val deliverLogistics: DeliverLogisticsFragment = deliverLogisticsFragment!!
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, deliverLogistics).commitAllowingStateLoss()
            }
        }

        // Must come after the listener is registered, since setting the check is what fires it and
        // puts the first fragment in place.
        findViewById<RadioButton>(R.id.rb_self_raising).isChecked = true
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "发货"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    private var deliverSelfRaisingFragment: DeliverSelfRaisingFragment? = null

    private var deliverLogisticsFragment: DeliverLogisticsFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Goes to the most recently created logistics fragment, if any has been created. A result
        // is still passed to it after the user has switched to self pickup.
        deliverLogisticsFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
