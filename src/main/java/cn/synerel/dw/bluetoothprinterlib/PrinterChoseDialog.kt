/*
 * Shows the given Bluetooth devices as a checkbox list, pre-checks the one whose address matches
 * the stored default, and on OK connects to the checked device on a background thread. The
 * synthetic view lookups go through containerView, so the view must be inflated in init before any
 * button or list is touched. show() creates one AlertDialog on first use and reuses it, and
 * dismiss and cancel act only on that instance. A successful connection saves the device type,
 * closes the dialog and reports true to the listener; a failure only shows a toast.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_printer_chose.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PrinterChoseDialog(context: Context, var bluetoothDeviceList: List<BluetoothDevice>) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    // The synthetic accessors btn_left, btn_ok and rv_list search this view, so they work only
    // after mView is assigned in init.
    override val containerView: View
        get() = mView
    var btnOkListener: BtnListener? = null
    lateinit var deviceListDatas: ArrayList<ItemBlueToothDevice>
    private var dealDismissByUser: Boolean = false
    private val mView: View
    private var alertDialog: AlertDialog? = null
    init {
        // Inflating and setting the view comes first because the listener and recycler setup below
        // reads views through containerView.
        mView = View.inflate(context,R.layout.dialog_printer_chose,null)
        setView(mView)
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        initRecycler()
    }

    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        deviceListDatas = arrayListOf()
        // A device is pre-checked when its address equals this stored default; with a default of A
        // and devices A and B, A starts checked and B does not.
        val defaultBluetoothDeviceAddress = BluetoothPrintManager.getDefaultBluetoothDeviceAddress(GlobalApplication.getContext())
        bluetoothDeviceList.forEach { device ->
            if (device.address == defaultBluetoothDeviceAddress) {
                deviceListDatas.add(ItemBlueToothDevice(device, true))
            }
            else {
                deviceListDatas.add(ItemBlueToothDevice(device))
            }
        }
        // The divider is added only when there are at least two rows.
        if (deviceListDatas.size>1){
            val dividerItemDecoration = DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
            rv_list.addItemDecoration(dividerItemDecoration)
        }
        // The adapter gets the same list object, so checkbox changes made in the adapter change
        // the items that onClick scans.
        rv_list.adapter = RemarksListAdapter(deviceListDatas)
    }

    // Returns the builder so the call can be chained.
    fun setBtnOkListener_2(btnOkListener: BtnListener): PrinterChoseDialog {
        this.btnOkListener = btnOkListener
        return this
    }
    // Does nothing until show() has created the dialog and while it is hidden.
    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }
    // create() runs only on the first call, so later calls reuse the same dialog, and the
    // transparent background is set again after each show.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog=create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        // Hides the soft keyboard before handling either button.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(alertDialog?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        // Any click other than btn_ok, which here means btn_left, just dismisses the dialog.
        when (v.id) {
            R.id.btn_ok -> {
                btnOkListener?.apply {
                    var isSelect=false
                    for(device  in deviceListDatas){
                        if (device.isChecked){
                            //先查看并连接打印机
                            isSelect=true
                            // With no current activity, the loading dialog is skipped but the
                            // connection still goes ahead.
                            val activity = AppManager.getAppManager().currentActivity() as BaseActivity?
                            activity?.showLoadingDialog()
                            ThreadUtils.runOnBackThread {
                                // A non-null result from connectDevice counts as a successful
                                // connection.
                                if (BluetoothPrintManager.getInstance().connectDevice(device.device, GlobalApplication.getContext())!=null) {
                                    BluetoothPrintManager.getInstance().saveDeviceType(GlobalApplication.getContext(), device.device)
                                    ThreadUtils.runOnUiThread {
                                        ToastUtils.showToast("连接成功")
                                        activity?.hideLoadingDialog()
                                        // The dialog closes on the UI thread before the listener
                                        // gets true.
                                        dismiss()
                                        btnOkListener?.onBtnOkClick(true)
                                    }
                                } else {
                                    ThreadUtils.runOnUiThread {
                                        activity?.hideLoadingDialog()
                                        ToastUtils.showToast("连接失败，请检查设备状态")
                                    }
                                }
                            }
                        }
                    }
                    // isSelect is set during the loop, not by the later connection result, so this
                    // toast shows only when no item is checked.
                    if (!isSelect)
                        ToastUtils.showToast("请选择打印机")

                    }
            }
            else -> dismiss()
        }
    }

    fun dealDismissOwn(): PrinterChoseDialog {
        dealDismissByUser = true
        return this
    }

    class RemarksListAdapter(devices: List<ItemBlueToothDevice>) : BaseQuickAdapter<ItemBlueToothDevice, BaseViewHolder>(R.layout.btp_item_checkbox, devices) {

        override fun convert(helper: BaseViewHolder, item:ItemBlueToothDevice) {
            val checkBox=helper.getView<CheckBox>(R.id.cb_select)
            checkBox.text=item.device.name
            // On a recycled row the previous bind's listener is still attached while isChecked is
            // set, and the isPressed check below makes it ignore that change.
            checkBox.isChecked=item.isChecked
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                // only react to user taps, keeping a single device selected
                if (buttonView.isPressed){
                    // Tapping B while A is checked clears A and sets B; unchecking the checked
                    // item leaves none selected.
                    data.forEach { it.isChecked=false }
                    item.isChecked=isChecked
                    notifyDataSetChanged()
                }
            }
        }
    }


    // In this class onBtnOkClick is only called with true.
    interface BtnListener {
        fun onBtnOkClick(data: Boolean)
    }

    // isChecked is mutable and shared between the adapter rows and the OK handler.
    data class ItemBlueToothDevice(var device: BluetoothDevice, var isChecked: Boolean = false)
}
