/*
 * Pages extend this class to share one start-up and teardown. Teardown undoes start-up in reverse
 * order: EventBus, the loading dialog, Rx subscriptions, then AppManager, before the framework's
 * onDestroy. Rx work can be tied to the page through rxManager, which onDestroy clears, and
 * through the lifecycle-based scopeProvider; tryCatch uses both. The loading dialog is checked
 * against ContentLoadingDialog's static dialog field, so a page hides or closes its dialog only
 * while that dialog is still the current one.
 */
package com.peltafen.common.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.peltafen.common.base.dialog.ContentLoadingDialog
import com.peltafen.common.http.RxManager
import com.peltafen.common.lifecycle.AndroidLifecycleScopeProvider
import com.peltafen.common.utils.AppManager
import com.peltafen.utils.utils.AppUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Flowable
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 所有页面的基类：onCreate 中 setContentView(getLayoutId()) → initData → initTitle → initView；
 * 有 @Subscribe 方法的页面自动注册/注销 EventBus；入栈 AppManager；提供 AutoDispose 的 scopeProvider、rxManager 与加载框
 */
abstract class BaseActivity : AppCompatActivity() {

    val mContext: Context get() = this
    val mActivity: Activity get() = this
    val rxManager = RxManager()
    /**
     * Lazy, so the lifecycle scope is built only when a page first uses it.
     */
    val scopeProvider: AndroidLifecycleScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }
    val fm: FragmentManager get() = supportFragmentManager
    private var loadingDialog: ContentLoadingDialog? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before the layout and init hooks, so code in those hooks already finds this page
        // in AppManager.
        AppManager.getAppManager().addActivity(this)
        setContentView(getLayoutId())
        initData()
        initTitle()
        initView()
        // Class.methods lists only public methods, including inherited ones, so a non-public
        // @Subscribe method does not trigger registration. Registering after the init hooks means
        // events arrive only once the views exist.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
    }

    open fun initTitle() {}

    open fun initView() {}

    protected open fun initData() {}

    open fun startRefresh() {}

    open fun endRefresh() {}

    fun showLoadingDialog() {
        // A new dialog is made when this page has none or when another dialog has since become the
        // current one.
        if (loadingDialog == null || ContentLoadingDialog.dialog !== loadingDialog) {
            loadingDialog = ContentLoadingDialog(this)
        }
        loadingDialog?.showDialog()
    }

    fun hideLoadingDialog() {
        // Hides only while this page's dialog is still the current one, so it cannot hide a dialog
        // another page is showing.
        if (ContentLoadingDialog.dialog === loadingDialog) loadingDialog?.hideDialog()
    }

    fun hindSoftInputWindow() {
        AppUtils.hindSoftInputWindow(this)
    }

    /** 数据加载失败时用一个带标题的错误页替换内容 */
    fun showErrowWithTitle(text: String) {
        // Sets the window title and replaces the whole layout, so views found earlier are no
        // longer on screen.
        title = text
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { this.text = text; textSize = 18f; gravity = Gravity.CENTER })
            addView(TextView(context).apply { this.text = "加载失败，请返回后重试"; gravity = Gravity.CENTER })
        })
    }

    /**
     * The subscription is both bound to scopeProvider and kept in rxManager, so it ends with the
     * page's scope or when onDestroy clears rxManager, whichever comes first.
     */
    fun <T> tryCatch(flowable: Flowable<T>, successBlock: (T) -> Unit, errorBlock: (Throwable) -> Unit) {
        rxManager.subscribe(
            flowable.`as`(AutoDispose.autoDisposable<T>(scopeProvider))
                .subscribe({ successBlock(it) }, { errorBlock(it) })
        )
    }

    /** 绑定页面生命周期，页面销毁时自动取消订阅 */
    fun <T> Observable<T>.auTo(): ObservableSubscribeProxy<T> = `as`(AutoDispose.autoDisposable<T>(scopeProvider))

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // Closed only if it is still the current dialog.
        if (ContentLoadingDialog.dialog === loadingDialog) loadingDialog?.close()
        rxManager.unSubscribe()
        // Removed last among the page's own steps, just before the framework's onDestroy.
        AppManager.getAppManager().removeActivity(this)
        super.onDestroy()
    }
}
