/*
 * Shows one process template (mould) by id and lets the user toggle it between enabled and
 * disabled or open it for editing. The id comes from the launching intent in initData, and
 * initView then builds the list adapter, wires the buttons and requests the mould, so mouldData
 * stays null until the first response. The loaded mould fills the read-only name field and the
 * node list and decides the toggle button's label and icon. A confirmed toggle flips the local
 * enable flag and posts the whole mould. Editing opens ProductionMouldAddActivity with type 2, and
 * its RESULT_OK return triggers a reload.
 */
package com.peltafen.main.more.manager.mould

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.more.adapter.ProductionMouldNodeAdapter
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.MouldBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

import io.reactivex.functions.Consumer

class ProductionMouldDetailActivity : com.peltafen.common.base.BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_production_mould_detail
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "工序模板详情"
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
    }

    /**
     * Read from the "mouldId" extra; it is null if the extra is absent and is passed on as is to
     * getById and to the editor.
     */
    var mouldId: String? = null
    /**
     * Request code for the editor, matched again in onActivityResult.
     */
    val BACK_CODE = 21
    override fun initData() {
        super.initData()
        mouldId = intent.getStringExtra("mouldId")
    }

    var adapter: ProductionMouldNodeAdapter? = null
    /**
     * Last mould from the server; stopData changes its enable field in place and sends this same
     * object.
     */
    var mouldData: MouldBean? = null
    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tv_xing).visibility = View.GONE
        // Removing the key listener stops keyboard input, so the name can only be shown here.
        findViewById<EditText>(R.id.tv_name).keyListener = null

        initAdapter()

        initListener()

        requestData()
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_stop).setOnClickListener {
            // The wording follows the current state: enable == 1 asks to disable, any other value,
            // including null before loading, asks to enable.
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg(
                    "确认" + (if (mouldData?.enable == 1) "停用" else "启用")
                            + "该生产节点模版吗？"
                )
                .setBtnOkListener(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        stopData()
                    }

                    override fun onBtnCancelClick() {}
                }).show()
        }
        findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener {
            // Marks the result OK before leaving, so the screen that opened this one sees a change
            // once this screen finishes.
            setResult(RESULT_OK)
            startActivityForResult(
                Intent(mContext, ProductionMouldAddActivity::class.java)
                    .putExtra("mouldId", mouldId)
                    .putExtra("type", 2)
                , BACK_CODE
            )
        }
    }

    private fun initAdapter() {
        adapter = ProductionMouldNodeAdapter()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Every row opens another copy of this screen for the same mouldId, whatever position is
        // tapped.
        adapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(mContext, ProductionMouldDetailActivity::class.java).putExtra("mouldId", mouldId))
        }
    }

    private fun requestData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getById(mouldId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    Consumer {
                        hideLoadingDialog()
                        // Kept so the toggle dialog and stopData work on the freshly loaded mould.
                        mouldData = it
                        findViewById<EditText>(R.id.tv_name).setText(it.name)
                        adapter?.setNewData(it.templateNodeList);
                        // enable == 1 means the button offers disabling, otherwise it offers
                        // enabling.
                        if (mouldData?.enable == 1) {
                            findViewById<TextView>(R.id.tv_stop).text = "停用"
                            findViewById<ImageView>(R.id.iv_stop).setImageResource(R.mipmap.ic_video_stop)
                        } else {
                            findViewById<TextView>(R.id.tv_stop).text = "启用"
                            findViewById<ImageView>(R.id.iv_stop)
                                .setImageResource(R.mipmap.ic_video_start)
                        }
                    },
                    Consumer {
                        hideLoadingDialog()
                        com.peltafen.utils.utils.ToastUtils.showToast(
                            com.peltafen.common.GlobalApplication.getContext(),
                            it.message
                        )
                    })
        )
    }

    /**
     * Runs only from the dialog's OK button. For example, enable 1 becomes 0 and 0 becomes 1. If
     * mouldData is still null, the safe calls change nothing.
     */
    fun stopData() {
        // Flip the enabled state locally, then send the updated mould
        if (mouldData?.enable == 1) {
            mouldData?.enable = 0
        } else {
            mouldData?.enable = 1
        }
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse.stopMould(mouldData)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    Consumer {
                        hideLoadingDialog()
                        // Reports the state change back to the caller so it can refresh.
                        setResult(RESULT_OK)
                        // The label now shows the action opposite to the new state, matching the
                        // rule in requestData.
                        if (mouldData?.enable == 1) {
                            com.peltafen.utils.utils.ToastUtils.showToast("启用成功")
                            findViewById<TextView>(R.id.tv_stop).text = "停用"
                        } else {
                            com.peltafen.utils.utils.ToastUtils.showToast("停用成功")
                            findViewById<TextView>(R.id.tv_stop).text = "启用"
                        }
                    },
                    Consumer {
                        hideLoadingDialog()
                        com.peltafen.utils.utils.ToastUtils.showToast(
                            com.peltafen.common.GlobalApplication.getContext(),
                            it.message
                        )
                    })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the editor for this request code triggers a reload, so
        // cancelled edits leave the shown data as it is.
        if (requestCode == BACK_CODE && resultCode == RESULT_OK) {
            requestData()
        }
    }
}
