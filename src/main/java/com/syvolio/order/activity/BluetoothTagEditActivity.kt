/*
 * Shows a screen for editing a barcode print template and picks one of two fragments from the
 * template's way type. On start it reads the "isBlue" and "managerId" extras. When isBlue is false
 * it builds local BluetoothPrintData and renders at once. Otherwise it loads the template detail
 * from OrderApi, runs it through PrintSetUtils.dealPrintData and then calls setDate. Picking an
 * entry in the switch dialog posts a change request and reloads the detail, so that flow returns
 * through setDate.
 */
package com.syvolio.order.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.MPMPSRest
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.PrintTemplateBean
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.order.OrderApi
import com.syvolio.order.R
import com.syvolio.order.dialog.TagTypeDialog
import com.syvolio.order.fragment.BluetoothTagContentConfigFragment
import com.syvolio.order.fragment.BluetoothTagCustomFragment

import io.reactivex.functions.Consumer

class BluetoothTagEditActivity: BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth_tag_edit
    }

    var isBlue = true
    var managerId:String? =null

    override fun initTitle() {
        super.initTitle()
        val textView = findViewById<TextView>(R.id.tv_title)
        textView.text = "打印条码模板"
    }

    override fun initView() {
        super.initView()
        // isBlue defaults to true, so if the extra is missing the screen takes the network path.
        isBlue = intent.getBooleanExtra("isBlue", true)
        managerId = intent.getStringExtra("managerId")
        if(!isBlue){
            // Way type 1 maps to BluetoothTagCustomFragment in jumpTypeFragment, so this path
            // shows the custom fragment without any request.
            bluetoothPrintData = BluetoothPrintData(templateWayType = 1)
            setDate()
        }else{
            requestDataDetail()
        }
    }

    private fun jumpTypeFragment(int: Int?) {
        // Only 0 and 1 switch fragments; for null or any other value the current fragment stays as
        // it is.
        when (int) {
            0 -> switchFragment(
                BluetoothTagContentConfigFragment.Companion.TAG
            )

            1 -> switchFragment(
                BluetoothTagCustomFragment.TAG
            )
        }
    }

    //请求更换标签模板 显示模板弹窗
    private var templateWays: ArrayList<PrintTemplateBean>? = null
    private fun showSelectDialog(
        templateWays: ArrayList<PrintTemplateBean>?,
        content: String?
    ) {
        // For a null or empty list the user gets a toast and no dialog opens.
        if (templateWays.isNullOrEmpty()) {
            ToastUtils.showToast("暂无可切换配置")
            return
        }
        // Every entry is cleared first so an earlier choice doesn't stay checked; each entry whose
        // name equals the current label text is then checked.
        templateWays.forEach {
            it.isChecked = false
            if (it.name == content) {
                it.isChecked = true
            }
        }

        TagTypeDialog(mContext).showDialog(templateWays) {
            // The label changes right away, before the request returns; after a successful reload,
            // setDate sets it again to templateWayTypeStr.
            requestChangeWays(it?.id)
            var menuName = findViewById<MenuTextView>(R.id.menu_name)
            menuName.text = it?.name
        }
    }

    private fun requestChangeWays(type: Int?) {
        showLoadingDialog()
        val map = ArrayMap<String, Any?>()
        // billType is always 2; type is the chosen template id and may be null.
        map["billType"] = 2
        map["type"] = type
        MPMPSRest.getInstance().create(OrderApi::class.java).changeTagWays(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                hideLoadingDialog()
                requestDataDetail()
            }, Consumer {
                // On failure only the loading dialog closes, and the label keeps the chosen name.
                hideLoadingDialog()
            })
    }

    private var preContent: Fragment? = null
    private fun switchFragment(tag: String) {
        val fragmentTag = getFragment(tag) ?: return
        // When the requested fragment is already the current one, no transaction runs.
        if (fragmentTag == preContent) {
            return
        }
        var transaction = fm.beginTransaction()

        val preFragment = preContent
        // There are four cases: added with a previous fragment means hide and show; no previous
        // but already added means show; no previous and not added means add; a previous one but
        // not added means hide it and add.
        if (fragmentTag.isAdded && preFragment != null) {
            transaction.hide(preFragment)
                .show(fragmentTag)
                .commitAllowingStateLoss()
        } else {
            if (preFragment == null) {
                if (fragmentTag.isAdded) {
                    transaction.show(fragmentTag)
                        .commitAllowingStateLoss()
                } else {
                    transaction.add(R.id.fl_content, fragmentTag, tag)
                        .commitAllowingStateLoss()
                }
            } else {
                transaction.hide(preFragment)
                    .add(R.id.fl_content, fragmentTag, tag)
                    .commitAllowingStateLoss()
            }
        }
        // This is recorded after the commit so the next switch hides this fragment.
        preContent = fragmentTag
    }

    private fun getFragment(tag: String): Fragment? {
        // A fragment found in the manager by tag is reused, so each tag keeps one instance.
        return fm.findFragmentByTag(tag) ?: getFragmentByTag(tag)
    }

    private var bluetoothPrintData: BluetoothPrintData? = null
    private fun getFragmentByTag(tag: String): Fragment {
        return when {
            TextUtils.equals(BluetoothTagCustomFragment.TAG, tag) -> {
                BluetoothTagCustomFragment()
            }

            // The data goes into the arguments only when the fragment is first created, so later
            // reloads don't reach an existing instance.
            TextUtils.equals(BluetoothTagContentConfigFragment.Companion.TAG, tag) -> {
                val fragment = BluetoothTagContentConfigFragment()
                val bundle = Bundle()
                bundle.putSerializable(
                    "BluetoothPrintData",
                    bluetoothPrintData
                )
                fragment.arguments = bundle
                fragment
            }

            else -> {
                // Unknown tags fall back to the custom fragment.
                BluetoothTagCustomFragment()
            }
        }
    }


    private fun requestDataDetail() {
        startRefresh()
        MPMPSRest.getInstance().create(OrderApi::class.java).templatesDetail(managerId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<BluetoothPrintData> {
                endRefresh()
                bluetoothPrintData = it
                // dealPrintData gets a one-element list that holds the same object just stored in
                // bluetoothPrintData.
                var arrayList = ArrayList<BluetoothPrintData>()
                arrayList.add(it)
                //--处理返回的数据
                PrintSetUtils.dealPrintData(arrayList)
                setDate()

            }, Consumer {
                // On error setDate isn't called, so no fragment is shown from this request.
                endRefresh()
                ToastUtils.showToast(it.message)
            })
    }

    fun setDate(){
        // These are cached for the menu click listener; they are null when no data is loaded.
        templateWays = bluetoothPrintData?.templateWays
        jumpTypeFragment(bluetoothPrintData?.templateWayType)
        if (isBlue){
            findViewById<MenuTextView>(R.id.menu_name).visibility = View.VISIBLE
            findViewById<MenuTextView>(R.id.menu_name).text = bluetoothPrintData?.templateWayTypeStr
            //---显示标签模板类型的切换
            findViewById<MenuTextView>(R.id.menu_name).setOnClickListener {
                showSelectDialog(
                    templateWays,
                    findViewById<MenuTextView>(R.id.menu_name).text.toString()
                )
            }
        }else{
            findViewById<MenuTextView>(R.id.menu_name).setVisibility(View.GONE)
        }
    }
}
