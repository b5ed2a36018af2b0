/*
 * Lets the user choose up to four home-screen functions. A top grid (upAdapter) holds the chosen
 * ones and is added as the header view of a bottom grid (downAdapter) that holds the rest.
 * requestData loads every function once and splits the beans by their selected flag, dropping a
 * few codes whose system config switch is not enabled. Tapping iv_delete or iv_add moves a bean
 * between the two adapters, and helper lets the user reorder the top grid by dragging. tv_right
 * saves the top grid's ids in their current order, closes the screen and posts EventRefreshHome.
 */
package com.peltafen.main.home.configuration

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.home.EventRefreshHome
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.NestRecyclerView
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.activity_home_configuration.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * 首页配置
 */
class HomeConfigurationActivity : BaseActivity() {

    /**
     * Created in getHeadView, which initView calls before requestData, so it exists by the time
     * dealUpdata fills it.
     */
    private var upAdapter: HomeConfigUpAdapter? = null
    private var downAdapter: HomeConfigDownAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_home_configuration
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "配置常用功能"
        tv_right.setOnClickListener {
            // Ids are collected in the top grid's current order, so the order set by dragging is
            // what gets sent; tops [A, C, B] send [A.id, C.id, B.id].
            val array = ArrayList<Any>()
            upAdapter?.data?.forEach {
                array.add(it.id)
            }
            // An empty selection is rejected here and no request is made.
            if (array.isEmpty()) {
                ToastUtils.showToast("请至少配置一个功能")
                return@setOnClickListener
            }

            val params = HashMap<String, Any>()
            params["resourceIds"] = array
            showLoadingDialog()
            MyRetrofit.create.modifyHomeConfig(params)
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                    .subscribe({

                        // The loading dialog is hidden on success and on error alike.
                        hideLoadingDialog()

                        //这里要刷新首页配置数据
                        finish()
                        // EventRefreshHome is posted so the home screen reloads its function
                        // configuration.
                        EventBus.getDefault().post(EventRefreshHome())
                    }, {
                        hideLoadingDialog()
                        // On failure the screen stays open with the user's edits, so the save can
                        // be tried again.
                        ToastUtils.showToast(it.message)
                    })
        }
    }

    /**
     * 获取头部view 数据
     */
    private fun getHeadView(): View {
        // Inflated with no parent because downAdapter attaches it as its header, so the top grid
        // scrolls as part of the bottom list.
        val view = View.inflate(mContext, R.layout.home_config_up, null)
        val rl_up = view.findViewById<NestRecyclerView>(R.id.rl_up)
        rl_up.layoutManager = GridLayoutManager(mContext, 4)

        upAdapter = HomeConfigUpAdapter()
        rl_up.adapter = upAdapter

        // Dragging is attached to the top grid only; the bottom grid cannot be reordered.
        helper.attachToRecyclerView(rl_up)

        upAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                val item = adapter.data[position] as HomeFunctionBean
                // The bean is removed from the top first, then appended to the end of the bottom
                // list rather than returned to its old slot.
                adapter.remove(position)
                downAdapter?.addData(item)
            }
        }
        return view
    }

    override fun initView() {
        super.initView()

        rl_down.layoutManager = GridLayoutManager(mContext, 4)

        downAdapter = HomeConfigDownAdapter()
        rl_down.adapter = downAdapter

        // The header is added before requestData so that upAdapter exists when dealUpdata fills
        // it.
        downAdapter?.addHeaderView(getHeadView())

        downAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (view.id == R.id.iv_add) {

                val size = upAdapter?.data?.size

                // The limit is four; with four beans already on top, the tap only shows a toast
                // and nothing moves.
                if (MpsUtils.toInt(size) >= 4) {
                    ToastUtils.showToast("最多可配置4个功能模块")
                    return@setOnItemChildClickListener
                }

                val item = adapter.data[position] as HomeFunctionBean
                adapter.remove(position)
                upAdapter?.addData(item)
            }

        }

        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        // The response is the full list of functions, each flagged as selected or not.
        MyRetrofit.create.getHomeConfigData(null)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe({

                    hideLoadingDialog()
                    // Both methods read the same list and split it on the selected flag, so each
                    // bean goes to at most one grid.
                    dealUpdata(it)
                    dealDownData(it)

                }, {
                    hideLoadingDialog()
                })

    }

    /**
     * Applies the same filter as dealUpdata to the unselected beans. SALES_DELIVER is kept only
     * when SYSTEM_ORDER_PARTLY_OUT is enabled, PURCHASE_ORDER and PURCHASE_ORDER_WATER only when
     * PURCHASE_PLAN_ORDER is, and any other code passes. A null list gives an empty grid.
     */
    private fun dealDownData(it: ArrayList<HomeFunctionBean>?) {
        val list = ArrayList<HomeFunctionBean>()
        it?.forEach {

            if (!it.selected) {
                if (RolePermission.SALES_DELIVER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT] as String?)) {
                        list.add(it)
                    }
                } else if (RolePermission.PURCHASE_ORDER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER] as String?)) {
                        list.add(it)
                    }
                } else if (RolePermission.PURCHASE_ORDER_WATER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER] as String?)) {
                        list.add(it)
                    }
                } else {
                    list.add(it)
                }
            }
        }

        downAdapter?.setNewData(list)
    }

    /**
     * A selected bean that the filter drops shows in neither grid, so its id is left out when the
     * configuration is saved.
     */
    private fun dealUpdata(it: ArrayList<HomeFunctionBean>) {
        val list = ArrayList<HomeFunctionBean>()
        it.forEach {
            if (it.selected) {
                if (RolePermission.SALES_DELIVER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT] as String?)) {
                        list.add(it)
                    }
                } else if (RolePermission.PURCHASE_ORDER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER] as String?)) {
                        list.add(it)
                    }
                } else if (RolePermission.PURCHASE_ORDER_WATER == it.code) {
                    if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.PURCHASE_PLAN_ORDER] as String?)) {
                        list.add(it)
                    }
                } else {
                    list.add(it)
                }
            }
        }
        upAdapter?.setNewData(list)
    }

    /**
     * 创建拖拽辅助类
     */
    val helper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Dragging is allowed in all four directions because the items sit in a grid. Zero
            // swipe flags mean items cannot be swiped away, which is why onSwiped is empty.
            return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // These positions come from the top grid, which has no header, so they index
            // upAdapter.data directly.
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            //交换数据位置
            if (toPosition < upAdapter?.data!!.size) {
                //交换数据位置
                //判断当前是 从上往下拖动，还是从下往上拖动
                //上->下
                if (fromPosition < toPosition) {
                    // Moves the item one slot at a time so the items in between each shift by one;
                    // going from 0 to 2 swaps (0,1) then (1,2), turning [A, B, C] into [B, C, A].
                    for (i in fromPosition until toPosition) {
                        Collections.swap(upAdapter?.data!!, i, i + 1)
                    }
                } else {
                    //下->上
                    for (i in fromPosition downTo toPosition + 1) {
                        // Going upward from 2 to 0 swaps (2,1) then (1,0), turning [A, B, C] into
                        // [C, A, B].
                        Collections.swap(upAdapter?.data!!, i, i - 1)
                    }
                }
                // The move is reported only after the data is reordered, so the grid and
                // upAdapter.data stay in step during the drag.
                upAdapter?.notifyItemMoved(fromPosition, toPosition)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        }
    })
}
