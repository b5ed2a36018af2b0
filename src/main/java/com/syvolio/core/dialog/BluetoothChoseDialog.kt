/*
 * Shows a non-cancelable dialog that lists Bluetooth devices and reports taps on rows, the two
 * buttons and a row's error label to one BtnListener. The Builder creates its AlertDialog lazily
 * in show() and reuses it, so dismiss and cancel act only after show has run. Callers drive the
 * per-row progress and error markers by position through the start/end methods, and the adapter
 * reads those positions when it binds each row. The listener is read at tap time, so it can be set
 * after construction.
 */
package com.syvolio.core.dialog

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.syvolio.core.R
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_bluetooth_chose.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class BluetoothChoseDialog(context: Context, bluetoothList: MutableList<BluetoothDevice>?) :
    AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {

    // Null until the first show(); dismiss, cancel and isShowing treat null as not shown.
    private var alertDialog: AlertDialog? = null

    var btnOkListener: BtnListener? = null
    var adapter: BluetoothListAdapter
    override val containerView: View
    private var dealDismissByUser: Boolean = false


    // Uses the application context for the layout manager and divider.
    private fun initRecycler() {
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        val itemDecoration =
            DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        rv_list.addItemDecoration(itemDecoration)
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val deviceData = adapter.data[position] as BluetoothDevice
            btnOkListener?.onItemClick(position, deviceData)
        }
        rv_list.adapter = adapter
    }

    fun startSearch() {
        progress.visibility = View.VISIBLE
    }

    fun endSearch() {
        progress.visibility = View.GONE
    }

    // Rebinds only this row, so a row marked loading earlier keeps its spinner until a full
    // refresh such as endItemSearch.
    fun startItemSearch(position: Int) {
        adapter.showItemLoading = position
        adapter.notifyItemRangeChanged(position, 1)
    }

    // -1 matches no layout position, so after this full refresh no row shows the spinner.
    fun endItemSearch() {
        adapter.showItemLoading = -1
        adapter.notifyDataSetChanged()
    }

    fun startItemError(position: Int) {
        adapter.showItemError = position
        adapter.notifyDataSetChanged()
    }

    fun endItemError() {
        adapter.showItemError = -1
        adapter.notifyDataSetChanged()
    }

    fun isShowing(): Boolean {
        return this.alertDialog?.isShowing ?: false
    }

    fun addData(data: BluetoothDevice) {
        adapter.addData(data)
    }

    fun addData(index: Int, data: BluetoothDevice) {
        adapter.addData(index, data)
    }

    // Returns the adapter's own list, so changes made through it skip the adapter's change
    // notifications.
    fun getData(): MutableList<BluetoothDevice> {
        return adapter.data
    }

    fun cleanData() {
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    // Returns this so the call can be chained with other builder calls.
    fun setBtnOkListener_2(btnOkListener: BtnListener): BluetoothChoseDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun dismiss() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }

    fun cancel() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.cancel()
            }
        }
    }

    // create() runs once and later calls reuse the same dialog. The background is set after show
    // because the window is ready by then.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    // The soft keyboard is hidden before dispatch for both buttons. Clicks on other views only
    // hide it.
    override fun onClick(v: View) {
        var imm: InputMethodManager? =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                alertDialog?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        if (v.id == R.id.btn_ok) {
            if (btnOkListener != null) {
                btnOkListener?.onBtnOkClick()
            }
        } else if (v.id == R.id.btn_left) {
            if (btnOkListener != null) {
                btnOkListener?.onBtnDismissClick()
            }
        }
    }

    fun dealDismissOwn(): BluetoothChoseDialog {
        dealDismissByUser = true
        return this
    }

    class BluetoothListAdapter(data: MutableList<BluetoothDevice>?, var errorClick: ErrorClick) :
        BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_print_text, data) {
        val PRINT_TYPE = 1664
        val PRINT_TYPE_UNKNOW = 7936
        var showItemLoading: Int = -1
        var showItemError: Int = -1

        /**
         * Any device name that MpsUtils does not report as a BLE printer gets the classic label.
         */
        fun getDeviceTypeStr(blePrinter: Boolean) :  String{
            return if (blePrinter) "BLE" else "经典"
        }

        /**
         * Each row shows the name, its type label and the MAC address on a second line. The
         * spinner and the error label are shown only when this row's layout position equals the
         * stored marker.
         */
        override fun convert(helper: BaseViewHolder, device: BluetoothDevice) {
            val tv_text = helper.getView<TextView>(R.id.tv_text)
            val deviceName = MpsUtils.getDeviceName(device)
            val blePrinter = MpsUtils.isBlePrinter(deviceName)
            tv_text.text =  "$deviceName 【${getDeviceTypeStr(blePrinter)}】\n${device.address} "
            helper.setGone(R.id.progress, showItemLoading == helper.layoutPosition)
            helper.setGone(R.id.tv_error, showItemError == helper.layoutPosition)
            // The listener is set again on every bind, so a reused view always calls the current
            // ErrorClick.
            helper.getView<TextView>(R.id.tv_error).setOnClickListener {
                errorClick.onErrorClick()
            }
            val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
            if (!blePrinter) {
                iv_icon.setImageResource(R.drawable.icon_device_print)
            } else {
                iv_icon.setImageResource(R.drawable.icon_device_blue)
            }
        }

        interface ErrorClick {
            fun onErrorClick()
        }
    }

    interface BtnListener {
        fun onErrorClick()
        fun onItemClick(pos: Int, data: BluetoothDevice)

        fun onBtnOkClick()

        fun onBtnDismissClick()
    }

    // containerView must be inflated before btn_left, btn_ok and rv_list are read, because the
    // synthetic view lookups go through it.
    init {
        containerView = View.inflate(context, R.layout.dialog_bluetooth_chose, null)
        adapter = BluetoothListAdapter(bluetoothList, object : BluetoothListAdapter.ErrorClick {
            override fun onErrorClick() {
                btnOkListener?.onErrorClick()
            }

        })
        setView(containerView)
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        // Back presses and outside taps won't close the dialog, so it closes only through dismiss
        // or cancel.
        setCancelable(false)
        initRecycler()
    }
}
