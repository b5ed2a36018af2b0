/*
 * Hosts a web page in a fragment and links it to native screens. initView reads the URL and flags
 * from the arguments, takes any appToken from the URL, builds an EasyWebView inside fl_content_h5,
 * attaches the chrome client (file chooser, full-screen video, titles) and the page client (link
 * routing, page-finished scripts), and registers the androidJSBridge interface. Native results
 * reach the page in two ways, through onActivityResult and through EventBus handlers, and both
 * push JSON into page functions with evaluateJavascript. The title-bar right button is set per
 * URL, and needRightButtonList holds the URLs whose button must survive a page start. Global
 * Constants flags let other screens make this page reload or close on its next resume.
 */
package com.syvolio.core.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.permission.PermissionError
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.NetWorkUtil
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.imagechose.ImageSelector
import com.peltafen.view.view.ActionSheetDialog
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.R
import com.syvolio.core.RolePermission
import com.syvolio.core.data.BackClick
import com.syvolio.core.data.CustomizeRightBean
import com.syvolio.core.data.DroductionHybrid
import com.syvolio.core.data.NavigateSub
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.RefreshH5
import com.syvolio.core.data.RefreshH5Event
import com.syvolio.core.data.ScanH5Data
import com.syvolio.core.data.TransferParamsEvent
import com.syvolio.core.data.TransmitH5Data
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PermissionUtils
import com.syvolio.core.utils.ViewUtil

import java.io.ByteArrayOutputStream
import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The ARouter path lets other code open this fragment by path instead of by class.
 */
@Route(path = "/h5/H5Fragment")
class H5Fragment : BaseFragment() {

  /**
   * Exposed to page script as androidJSBridge; its listener is set in initView and cleared first
   * in onDestroy so page calls no longer reach this fragment.
   */
  private var jsInterface: MobileJsInterface? = null
  /**
   * Start URL from the arguments. urlProcess rewrites it in place, and transmitData and
   * setCustomizeRightButton match against this value, not against the page the web view shows now.
   */
  private var url: String? = null
  private var title: String? = null
  private var query: String? = null
  private var onH5FragmentListener: OnH5FragmentListener? = null
  /**
   * Token taken from the start URL in initView; it stays empty when the URL has no appToken
   * marker, and onResume compares it with the stored token.
   */
  private var appToken = ""
  /**
   * Created in initView and set to null in onDestroy, so every later use goes through a null
   * check.
   */
  var mWebView: EasyWebView? = null
  private var tvTitle: TextView? = null
  /**
   * Shows the title bar and lets page titles fill it when no fixed title was passed.
   */
  private var needTitle = false
  /**
   * Inserted unquoted into a script call by transferParamsToH5, so it must already be a valid
   * JavaScript expression such as a JSON object.
   */
  var jsonOptionParams: String? = null
  /**
   * Extra key read from the scanner result, request code 102, in onActivityResult.
   */
  val RESULT = "SCAN_RESULT"

  /**
   * The layout must contain every id looked up below: rl_title, back, tv_title, tv_right, iv_cart,
   * fl_content_h5 and fl_top_content.
   */
  override fun getLayoutId(): Int {
    return R.layout.fragment_h5
  }

  /**
   * 自定义ui
   */
  protected override fun initView(view: View) {
    super.initView(view)
    // Registers with EventBus so the @Subscribe handlers below receive events.
    initEventBus()
    val arguments = arguments
    // Arguments are required: without them url stays null and the url!! calls below throw.
    if (arguments != null) {
      url = arguments.getString("intent_name_url")
      title = arguments.getString("title")
      query = arguments.getString("query")
      needTitle = arguments.getBoolean("intent_needtitle")
      val hideBack = arguments.getBoolean("hideBack")
      tvTitle = view.findViewById(R.id.tv_title)
      jsonOptionParams = arguments.getString("jsonOptionParams")
      requireView().findViewById<View>(R.id.rl_title).visibility = if (needTitle) View.VISIBLE else View.GONE
      requireView().findViewById<View>(R.id.back).visibility = if (!hideBack) View.VISIBLE else View.GONE
      // The token is everything after the marker. For "p?id=1&appToken=abc" the split gives
      // ["p?id=1", "abc"] and appToken becomes "abc"; any parameters after the token stay attached
      // to it. If the URL ends with the marker, the trailing empty piece is dropped, size is 1 and
      // appToken is left unchanged.
      if (url!!.contains("&appToken=")) {
        val split = url!!.split(Regex("&appToken=")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size > 1) {
          appToken = split[1]
        }
      }
      // Same extraction for a token that is the first query parameter; the question mark is
      // escaped because split takes a regex. If both markers appear, this result overwrites the
      // first one.
      if (url!!.contains("?appToken=")) {
        val split = url!!.split(Regex("\\?appToken=")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size > 1) {
          appToken = split[1]
        }
      }
    }
    // Built with the application context and added to fl_content_h5 in code; onDestroy removes it
    // from that parent before destroying it.
    mWebView = EasyWebView(GlobalApplication.getContext())
    mWebView!!.setBackgroundColor(Color.TRANSPARENT)
    mWebView!!.setLayerType(View.LAYER_TYPE_NONE, null)
    val lp = FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    requireView().findViewById<FrameLayout>(R.id.fl_content_h5).addView(mWebView, lp)


    // The chrome client reports file-chooser requests, full-screen video and page titles to
    // onWebChromeListener.
    val easyChromeClient = EasyChromeClient(mContext)
    easyChromeClient.setOnOpenFileChooserListener(onWebChromeListener)
    mWebView!!.webChromeClient = easyChromeClient
    mWebView!!.webViewClient = webViewClient
    mWebView?.x5WebViewExtension?.setVerticalScrollBarEnabled(false)
    mWebView?.x5WebViewExtension?.setHorizontalScrollBarEnabled(false)
    // Rewrites factory URLs to their hash-route form before the first load.
    urlProcess()
    reloadUrl(url!!)
    // Cleared right after the first load so a flag left over from elsewhere does not trigger a
    // second reload in the first onResume.
    Constants.NEED_REFRESH_H5PAGE = false
    requireView().findViewById<View>(R.id.back).setOnClickListener {
      // The two scan pages handle back themselves through sendYebScanBt; other pages step back in
      // history, and the fragment finishes once there is no history left.
      if (mWebView?.getUrl()?.contains("/goods-inStorage-list/scan-bt") == true) {
        dealInOutStorageBack()
      } else if (mWebView?.getUrl()?.contains("/goods-outStorage-list/scan-bt") == true) {
        dealInOutStorageBack()
      } else if (canGoBack()) {
        goBack()
      } else {
        finish()
      }
    }

    jsInterface = MobileJsInterface()
    mWebView!!.addJavascriptInterface(jsInterface, "androidJSBridge")
    // The listener needs an AppCompatActivity host; the cast throws on any other activity type.
    if (mWebView != null && activity != null && jsInterface != null) {
      jsInterface!!.setJsListener(MySimpleJsListener((activity as AppCompatActivity?)!!, mWebView!!, this))
    }
  }

  fun transferParamsToH5() {
    // jsonOptionParams is inlined as script text; when it is null the page receives the literal
    // null.
    mWebView?.evaluateJavascript("javascript:window.getOptionParams($jsonOptionParams)", null)
  }

  override fun onResume() {
    super.onResume()
    if (mWebView != null) {
      mWebView!!.onResume()
      mWebView!!.resumeTimers()
      // Flags set by other screens: a pending refresh reloads the page and a pending finish closes
      // the fragment, each reset after use. Neither runs once the web view is gone.
      if (Constants.NEED_REFRESH_H5PAGE) {
        mWebView!!.reload()
        Constants.NEED_REFRESH_H5PAGE = false
      }
      if (Constants.NEED_FINISH_H5PAGE) {
        finish()
        Constants.NEED_FINISH_H5PAGE = false
      }
    }
    // Closes the page when it was opened with a token that no longer matches the stored token. A
    // URL without a token skips this check, and since appToken is only filled when one of the two
    // markers is present, a mismatch always leads to one of the finish calls.
    if (!TextUtils.isEmpty(appToken) && appToken != SpUtils.getString(GlobalApplication.getContext(), "sp_key_suppertoken")) {
      if (url!!.contains("&appToken=")) {
        finish()
      } else if (url!!.contains("?appToken=")) {
        finish()
      }
    }
  }

  override fun onPause() {
    super.onPause()
    if (mWebView != null) {
      mWebView!!.onPause()
      // Paired with onResume: the page and its JavaScript timers are paused while the fragment is
      // not in the foreground.
      mWebView!!.pauseTimers()
    }
  }

  override fun onDestroy() {
    // Teardown order: drop the bridge listener and both clients first so no callback reaches the
    // fragment, blank the page and history, detach from the parent, then destroy. The parent cast
    // assumes the fl_content_h5 frame from initView.
    jsInterface?.setJsListener(null)
    if (mWebView != null) {
      mWebView!!.setWebViewClient(null)
      mWebView!!.setWebChromeClient(null)
      mWebView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
      mWebView!!.clearHistory()
      mWebView!!.removeAllViews()
      (mWebView!!.parent as ViewGroup).removeView(mWebView)
      mWebView!!.destroy()
      mWebView = null
    }
    // Hides the keyboard if the page left it open, using the window token of the decor view.
    if (activity != null) {
      val view = activity!!.window.peekDecorView()
      if (view != null) {
        val inputMethodManager = activity!!.getSystemService(
          Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
      }
    }
    super.onDestroy()
  }

  fun canGoBack(): Boolean {
    // Returns false when the web view has already been destroyed.
    return mWebView?.canGoBack() ?: false
  }

  /**
   * Returns true when the fragment consumed back: material-bill pages ignore it entirely, and the
   * two scan pages hand it to page script. Returns false so the caller runs its own back handling.
   */
  fun interceptBackPress(): Boolean {
    if (mWebView != null) {
      if (mWebView!!.url != null && mWebView!!.url.contains("/material-bill")) {
        return true
      }
      if (mWebView!!.url != null && mWebView!!.url.contains("/goods-inStorage-list/scan-bt")) {
        dealInOutStorageBack()
        return true
      }
      if (mWebView!!.url != null && mWebView!!.url.contains("/goods-outStorage-list/scan-bt")) {
        dealInOutStorageBack()
        return true
      }
    }
    return false
  }

  fun dealInOutStorageBack() {
    // Asks the scan page's script to run its own back action.
    mWebView?.evaluateJavascript("javascript:sendYebScanBt()", null)
  }

  fun goBack() {
    if (mWebView != null) {
      mWebView!!.goBack()
    }
  }

  fun setOnH5FragmentListener(onH5FragmentListener: OnH5FragmentListener) {
    this.onH5FragmentListener = onH5FragmentListener
  }

  /**
   * Loads the given URL, then reloads once more after 100 ms. urlProcess rewrites the url field,
   * not this parameter, so the parameter loads as passed. Handler() binds to the calling thread's
   * looper, so this must run on a thread that has one, such as the main thread.
   */
  fun reloadUrl(url: String) {
    urlProcess()
    mWebView?.load(url)
    // 100ms后重新加载一次
    Handler().postDelayed({ mWebView?.reload() }, 100)
  }

  private fun urlProcess() {
    // Inserts a hash route after the factory base: with base B, B + "/order" becomes B +
    // "/#/order". URLs that already contain "#" or do not contain the base are left as they are.
    if (url != null && url!!.contains(MpsUrlConstants.API_SERVER_URL_H5_FACTORY) && url != null && !url!!.contains("#")) {
      url = url?.replace(MpsUrlConstants.API_SERVER_URL_H5_FACTORY, MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/#")
    }
  }

  /**
   * dealBillData
   * 调用H5的receiveGetStoresAndTime，非空结果回调给clientBillCallback
   */
  fun dealBillData() {
    // The callback receives the script's result as a string; blank results are dropped and the
    // callback is not called.
    val s = "javascript:window.appBridge.receiveGetStoresAndTime.handler()"
    mWebView?.evaluateJavascript(s) { value ->
      if (!value.isNullOrBlank()) clientBillCallback?.invoke(value)
    }
  }

  /**
   * Pending file-chooser callback from the page. The picker, camera, Cancel button and permission
   * error paths all answer it, with null meaning nothing was chosen.
   */
  private var mUploadMessage: ValueCallback<Array<Uri?>>? = null
  private var clientBillCallback: ((String) -> Unit)? = null
  /**
   * Receives the page's bill data from dealBillData.
   */
  fun setClientBillCallBack(callback: (String) -> Unit) {
    clientBillCallback = callback
  }

  fun setmUploadMessage(uploadMessage: ValueCallback<*>?) {
    // Unchecked cast: the chrome client passes the callback untyped and it is stored as the
    // multi-file Uri array form.
    mUploadMessage = uploadMessage as ValueCallback<Array<Uri?>>?
  }

  private fun jumpCapture() {
    // Opens the scanner after camera permission; its result returns as request code 102 and goes
    // to the page's scanSubmit.
    PermissionUtils.getCamera {
      JumpUtil.jumpCaptureActivity(activity, 102)
    }
  }

  private fun showPicDialog() {
    // The dialog cannot be dismissed by tapping outside, so the only ways out are the two items or
    // Cancel, and Cancel answers the page with null.
    ActionSheetDialog(mContext)
      .builder()
      .setCancelable(false)
      .setCanceledOnTouchOutside(false)
      .addSheetItem(
        "拍照",
        ActionSheetDialog.SheetItemColor.Red) { which -> takePic() }
      .addSheetItem(
        "从手机相册选择",
        ActionSheetDialog.SheetItemColor.Red) { which -> gotoPhoto() }
      .setBtnCancelListener { mUploadMessage?.onReceiveValue(null) }
      .show()
  }

  @PermissionError
  fun onPermissionError(requestCode: Int) {
    // Called when a requested permission is denied; answers any pending chooser with null so the
    // page is not left waiting.
    mUploadMessage?.onReceiveValue(null)
  }

  /**
   * 跳转相册
   */
  fun gotoPhoto() {
    PermissionUtils.getCamera {
      // Gallery picker with cropping and at most 9 images; the chosen paths return under
      // select_result with FILECHOOSER_RESULTCODE.
      ImageSelector.builder()
        .setViewImage(false)
        .setCrop(true)
        .setMaxSelectCount(9)
        .start(this@H5Fragment, FILECHOOSER_RESULTCODE)
    }

  }

  /**
   * File the camera writes into, named by the current time in milliseconds inside an image folder
   * on external storage.
   */
  var tempFile: File? = null
  fun takePic() {
    PermissionUtils.getCamera {
      createCameraTempFile()
      gotoCarema(tempFile)
    }
  }

  private fun createCameraTempFile() {
    tempFile = File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().path +
            "/image/"), System.currentTimeMillis().toString() + ".jpg")
  }

  /**
   * Uri passed to the camera as its output and later returned to the page in onActivityResult.
   */
  var photoUri: Uri? = null

  /**
   * 跳转相机
   */
  fun gotoCarema(tempFile: File?) {
    val INTENT_CAMERA = "android.media.action.IMAGE_CAPTURE"
    val cameraIntent = Intent(INTENT_CAMERA)
    // tempFile must be non-null; takePic creates it just before calling this.
    photoUri = getUri(tempFile!!)
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
    startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMEIA)
  }

  private fun getUri(tempFile: File): Uri {
    var uri: Uri
    // From API 24 (N) on, a FileProvider content Uri with authority packageName + ".provider" is
    // used, and that authority must match a provider the app declares. Older versions use a plain
    // file Uri.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(mContext, GlobalApplication.getContext().packageName + ".provider", tempFile)
    } else {
      uri = Uri.fromFile(tempFile)
    }
    return uri
  }

  /**
   * Chrome callbacks forwarded by EasyChromeClient.
   */
  internal var onWebChromeListener: WebChromeListener = object : WebChromeListener() {
    override fun onOpenFileChoose(uploadMsg: ValueCallback<*>?) {
      setmUploadMessage(uploadMsg)
      showPicDialog()
    }

    // Full-screen video: the page frame is hidden and the video view goes into fl_top_content. A
    // second request while a view is already shown is refused through its callback.
    override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
      full(true)
      requireView().findViewById<FrameLayout>(R.id.fl_content_h5).visibility = View.INVISIBLE
      if (xCustomView != null) {
        callback.onCustomViewHidden()
        return
      }
      requireView().findViewById<FrameLayout>(R.id.fl_top_content).addView(view)
      xCustomView = view
      xCustomViewCallback = callback
      requireView().findViewById<FrameLayout>(R.id.fl_top_content).visibility = View.VISIBLE
    }

    // Undoes onShowCustomView and tells the player its view is gone; does nothing when no custom
    // view is shown.
    override fun onHideCustomView() {
      if (xCustomView == null) {
        return
      }
      full(false)
      xCustomView!!.visibility = View.GONE
      requireView().findViewById<FrameLayout>(R.id.fl_top_content).removeView(xCustomView)
      xCustomView = null
      requireView().findViewById<FrameLayout>(R.id.fl_top_content).visibility = View.GONE
      xCustomViewCallback!!.onCustomViewHidden()
      requireView().findViewById<FrameLayout>(R.id.fl_content_h5).visibility = View.VISIBLE
    }

    override fun onReceivedTitle(webView: WebView?, newTitle: String?) {
      // A title from the arguments takes precedence over page titles; page titles are shown only
      // when the title bar is enabled.
      if (!title.isNullOrEmpty()) {
        tvTitle?.text = title
      } else {
        if (needTitle) tvTitle?.text = newTitle
      }
    }
  }
  private var xCustomView: View? = null
  private var xCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null
  /**
   * Page client: hides the right button at page start, routes link clicks, and runs setup scripts
   * when a page finishes.
   */
  internal var webViewClient: WebViewClient = object : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
      Log.i("-->--", "EasyWebView=====onPageStarted: ${url!!}")
      // The right button is hidden at every page start unless setH5RightButton or
      // setCustomizeRightButton showed it earlier for this exact URL.
      if(!needRightButtonList.contains(url)){
        requireView().findViewById<TextView>(R.id.tv_right).setVisibility(View.GONE)
      }
      // Entering the order process page clears the saved search parameters and scroll position in
      // the page's localStorage.
      if (url.contains("/order/process")) {
        view?.loadUrl("javascript:localStorage.removeItem('search/searchParams');");
        view?.loadUrl("javascript:localStorage.removeItem('search/scrollPosition');");
      }
    }

    // Every navigation is taken over: tel: links go to an ACTION_VIEW intent, and all other URLs
    // load through reloadUrl, which also schedules a second reload 100 ms later. Returning true
    // stops the web view's own load.
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
      var url = url
      Log.i("-->--", "EasyWebView=====shouldOverrideUrlLoading: ${url!!}")
      val isTelLink = url.startsWith("tel:")
      if (!isTelLink) {
        urlProcess()
        reloadUrl(url)
      } else {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        mContext.startActivity(intent)
        return true
      }
      return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
      // After each page loads: hides the host's loading dialog, tells the page the app version,
      // passes query to navigateToDeliveryValue when one was given, then notifies the listener.
      // query is inserted as raw script, so it must be a valid JavaScript value.
      if (activity is BaseActivity) {
        (activity as BaseActivity).hideLoadingDialog()
      }
      view.evaluateJavascript("javascript:setAppVersion('" + UrlConstants.VERSION_NAME + "')", null)
      if (!query.isNullOrEmpty()) {
        val javascriptStr = String.format("javascript:navigateToDeliveryValue(%s)", query)
        view.evaluateJavascript(javascriptStr, null)
      }
      onH5FragmentListener?.onPageFinished(view, url)
      Log.i("-->--", "EasyWebView=====onPageFinished: ${url!!}")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
      super.onReceivedError(view, request, error)
      // Assumes the host is a BaseActivity or absent; any other host type makes the cast throw.
      val activity = activity as BaseActivity?
      activity?.hideLoadingDialog()
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun transmitData(event: TransmitH5Data) {
    // Matches against the start url rather than the page now shown, and passes event.data unquoted
    // to navigateToDeliveryValue.
    if (url?.contains(event.url) == true) {
      val javascriptStr = String.format("javascript:navigateToDeliveryValue(%s)", event.data)
      mWebView?.evaluateJavascript(javascriptStr, null)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun transferParams(event: TransferParamsEvent) {
    // Nothing from the event is used; it only triggers transferParamsToH5.
    transferParamsToH5()
  }

  /**
   * Sets the title bar's right button from the page URL and title. The first matching branch wins,
   * so order matters: a URL containing /order/production with the title 生产单 gets the add button,
   * with 生产单详情 it gets share, and with any other title it falls through to the later checks.
   */
  fun setH5RightButton(url: String, title: String) {
    requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
    if (url.contains("/select-customer")) {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        // Requires the ADD_CUSTOMER permission; the new customer's id and name return as request
        // code 105.
        if (!MpsUtils.hasPermissionCheck(RolePermission.ADD_CUSTOMER)) {
          ToastUtils.showToast("暂无此权限")
          return@setOnClickListener
        }
        JumpUtil.jumpClientAdd(activity, 105)
      }
    }else if (url.contains("/staff-role")) {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        // The role editor's result returns as request code 106.
        JumpUtil.jumpAddorModifyRoleActivity(activity, 106)
      }
    }
    else if (url.contains("/order/production") && title == "生产单") {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        // The production add page's result returns as request code 107.
        JumpUtil.jumpH5MakeTitleActivity(activity!!, MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/order/production-add",
          107)
      }
    }
    else if (url.contains("/order/production") && title == "生产单详情") {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "分享"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_order_share_blue, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        mWebView?.evaluateJavascript("javascript:shareDroductionOrder()", null)
      }
    }
    else if (url.contains("/procedure-receiving-list") && title == "工序收货单") {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "扫码收货"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.icon_scan_blue, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        // The scanned code returns as request code 102.
        jumpCapture()
      }
    }
    else if (url.contains("/process-list") && title == "加工厂管理列表") {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/processes/processes-add?type=add&category=process")
      }
    }
    else if (url.contains("/process-bill")) {
      // This branch shows a help icon on iv_cart instead of tv_right, so tv_right stays hidden and
      // the URL is not added to needRightButtonList.
      requireView().findViewById<ImageButton>(R.id.iv_cart).visibility = View.VISIBLE
      requireView().findViewById<ImageButton>(R.id.iv_cart).setImageResource(R.mipmap.icon_what)
      requireView().findViewById<ImageButton>(R.id.iv_cart).setOnClickListener {
        JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/process-description/")
      }
    }else if (url.contains("/config/colorsize-config")) {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增分组"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        // Both config pages open the page's own addDialog.
        mWebView?.evaluateJavascript("javascript:addDialog()", null)
      }
    }else if (url.contains("/config/chooes-category")) {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增类别"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        mWebView?.evaluateJavascript("javascript:addDialog()", null)
      }
    }
    else if (url.contains(Constants.MATERIAL_LIST)) {
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增物料"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        if (!MpsUtils.hasPermissionCheck(RolePermission.FACTORY_MATTER_ADD)) {
          ToastUtils.showToast("暂无此权限")
          return@setOnClickListener
        }
        JumpUtil.jumpMatterAddActivityH5()
      }
    }
    else if (url.contains("/design")) {
      // A broad match checked last, so the more specific URLs above take precedence.
      requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_right).text = "新增"
      ViewUtil.setLeftDraw(requireView().findViewById(R.id.tv_right), R.mipmap.ic_blue_add, 5)
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(UIUtils.getColor(GlobalApplication.getContext(),
        R.color.color_7468F2))
      requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
        if (!MpsUtils.hasPermissionCheck(RolePermission.APP_SAMPLE_ADD)) {
          ToastUtils.showToast("暂无此权限")
          return@setOnClickListener
        }
        JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/design/editor")
      }
    }
    // Remembering the URL keeps onPageStarted from hiding the button when this URL starts loading
    // again.
    if(requireView().findViewById<TextView>(R.id.tv_right).visibility == View.VISIBLE)
      needRightButtonList.add(url)
  }

  fun setCustomizeRightButton(right: CustomizeRightBean?) {
    // Applied only when the start url contains right.url; clicks go back to the page's
    // rightButtonClick.
    if (right == null || right.url == null || url?.contains(right.url!!) != true) {
      return
    }
    requireView().findViewById<TextView>(R.id.tv_right).visibility = if (right.isShow) View.VISIBLE else View.GONE
    requireView().findViewById<TextView>(R.id.tv_right).text = right.text
    if (!right.textColor.isNullOrEmpty()) {
      // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
      // "blue1".
      requireView().findViewById<TextView>(R.id.tv_right).setTextColor(Color.parseColor(right.textColor))
    }
    if (!right.leftDrawableUrl.isNullOrEmpty()) {
      ViewUtil.setLeftDraw(activity, requireView().findViewById(R.id.tv_right), right.leftDrawableUrl, 5)
    }
    requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
      mWebView?.evaluateJavascript("javascript:rightButtonClick()", null)
    }
    if(requireView().findViewById<TextView>(R.id.tv_right).visibility == View.VISIBLE){
      // Stores the fragment's start url, not right.url, so only that exact URL keeps the button at
      // page start.
      needRightButtonList.add(url)
      Log.i("-->--", "EasyWebView=====setCustomizeRightButton: ${url!!}")
    }
  }

  fun setCustomizeTitle(str: String?) {
    tvTitle?.text = str
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun submitDroductionHybrid(event: DroductionHybrid) {
    // Wraps mouldBean under "result" in a NavigateSub marked "success", serializes it with Gson
    // and inlines the JSON into the page call.
    val data = NavigateSub("success", HashMap<String, Any>().apply {
      this["result"] = event.mouldBean
    })
    val jsonSuccess: String = Gson().toJson(data)
    val javascriptStr = String.format("javascript:submitDroductionHybrid(%s)", jsonSuccess)
    mWebView?.evaluateJavascript(javascriptStr, null)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun refreshData(re: ScanH5Data) {
    // Only the page now shown receives the scan, and only if its URL contains re.url.
    if (mWebView?.url?.contains(re.url) == true) {
      val data = NavigateSub("success", HashMap<String, Any>().apply {
        this["result"] = re.data
      })
      val jsonSuccess: String = Gson().toJson(data)
      val javascriptStr = String.format("javascript:scanSubmit(%s)", jsonSuccess)
      mWebView?.evaluateJavascript(javascriptStr, null)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun BackClickData(re: BackClick) {
    // Requires an exact URL match, unlike the contains checks in the other handlers.
    if (mWebView?.url == re.getUrl()) {
      mWebView?.evaluateJavascript("javascript:backClick()", null)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun refreshData(re: RefreshH5) {
    // Reloads whatever page is shown, without any URL check.
    mWebView?.reload()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun valueTransmitToH5(event: RefreshH5Event) {
    if (mWebView?.url?.contains(event.url) == true) {
      val data = NavigateSub("success", HashMap<String, Any>().apply {
        // event.text is converted with toString before serialization.
        this["result"] = event.text.toString()
      })
      val jsonSuccess: String = Gson().toJson(data)
      val javascriptStr = String.format("javascript:valueTransmitToH5(%s)", jsonSuccess)
      mWebView?.evaluateJavascript(javascriptStr, null)
    }
  }

  /**
   * 处理选图、拍照、扫码等页面的返回结果
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    // A cancelled gallery or camera result answers the pending chooser with null so the page is
    // not left waiting; cancelled results for other request codes are ignored.
    if (resultCode != Activity.RESULT_OK) {
      if (requestCode == FILECHOOSER_RESULTCODE || requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
        mUploadMessage?.onReceiveValue(null)
      }
      return
    }
    when (requestCode) {
      (FILECHOOSER_RESULTCODE) -> {
        if (mUploadMessage == null) {
          mUploadMessage?.onReceiveValue(null)
          return
        }
        var uris: Array<Uri?> = arrayOf()
        val paths = intent?.getStringArrayListExtra("select_result")
        if (paths != null) {
          try {
            uris = arrayOfNulls(paths.size)
            var index = 0
            for (path in paths) {
              uris[index++] = Uri.parse("file://$path")
            }
            mUploadMessage?.onReceiveValue(uris)
          } catch (e: Exception) {
            mUploadMessage?.onReceiveValue(null)
            e.printStackTrace()
          }
        } else {
          mUploadMessage?.onReceiveValue(null)
        }
      }

      (REQUEST_CODE_CAPTURE_CAMEIA) -> {
        if (FileUtils.isSdCardAvailable()) {
          // The camera has already written into tempFile, so photoUri goes back as a one-element
          // array; image.jpg in the camera cache folder is then deleted, which is a different file
          // from tempFile.
          val uris = arrayOf(photoUri)
          mUploadMessage?.onReceiveValue(uris)
          FileUtils.delFile(FileUtils.getCacheDir(GlobalApplication.getContext(), "camera").path + "/image.jpg")
        } else {
          ToastUtils.showToast("请确认已经插入SD卡")
          mUploadMessage?.onReceiveValue(null)
        }
      }

      (4) -> {
        val dataBean = NavigateSub("success", HashMap<String, Any>().apply {
          // The cast throws if choseProducts is missing; the products go to couponSelectShopList.
          this["choseProducts"] = intent?.getSerializableExtra("choseProducts") as ArrayList<ProductBeanNew>
        })
        val dataBeanStr = Gson().toJson(dataBean)
        val javascriptStr = String.format("javascript:couponSelectShopList(%s)", dataBeanStr)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }

      (102) -> {
        val data = NavigateSub("success", HashMap<String, Any>().apply {
          // Scanner result from jumpCapture; a missing extra is sent as an empty string.
          this["result"] = intent?.getStringExtra(RESULT) ?: ""
        })
        val jsonSuccess: String = Gson().toJson(data)
        val javascriptStr = String.format("javascript:scanSubmit(%s)", jsonSuccess)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }

      (104) -> {
        val data = NavigateSub("success", HashMap<String, Any>().apply {
          // Same page call as the DroductionHybrid event, but the payload is read from the
          // mouldBean extra.
          this["result"] = intent?.getStringExtra("mouldBean") ?: ""
        })
        val jsonSuccess: String = Gson().toJson(data)
        val javascriptStr = String.format("javascript:submitDroductionHybrid(%s)", jsonSuccess)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }

      (105) -> {
        val data = NavigateSub("success", HashMap<String, Any>().apply {
          // New customer from the add-customer screen opened in setH5RightButton.
          this["customerId"] = intent?.getStringExtra("id") ?: ""
          this["customerName"] = intent?.getStringExtra("name") ?: ""
        })
        val jsonSuccess: String = Gson().toJson(data)
        val javascriptStr = String.format("javascript:scanSubmit(%s)", jsonSuccess)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }

      (106) -> {
        // Role and production results carry no data; the page gets only the success wrapper
        // through scanSubmit.
        val data = NavigateSub("success", HashMap<String, Any>())
        val jsonSuccess: String = Gson().toJson(data)
        val javascriptStr = String.format("javascript:scanSubmit(%s)", jsonSuccess)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }

      (107) -> {
        val data = NavigateSub("success", HashMap<String, Any>())
        val jsonSuccess: String = Gson().toJson(data)
        val javascriptStr = String.format("javascript:scanSubmit(%s)", jsonSuccess)
        mWebView?.evaluateJavascript(javascriptStr, null)
      }
    }
  }

  private fun compressBitmap(bitmap: Bitmap): Bitmap {
    val bytesArr = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bytesArr)
    return bitmap
  }

  // 全屏播放视频时隐藏状态栏，退出时恢复
  private fun full(enable: Boolean) {
    if (enable) {
      val lp = activity!!.window.attributes
      // Flags are OR-ed in and masked out one at a time, so the window's other flags are kept.
      lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
      activity!!.window.attributes = lp
      activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    } else {
      val lp = activity!!.window.attributes
      lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
      activity!!.window.attributes = lp
      activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }
  }

  /**
   * URLs whose right button was shown; nothing in this class removes entries.
   */
  val needRightButtonList = hashSetOf<String?>()
  override fun initLazy() {
    // Only shows the error view when offline; initView has already started loading the page.
    if (!NetWorkUtil.isConnection(GlobalApplication.getContext())) {
      showErrorView()
    }
  }

  override fun onErrorClick() {
    // Retrying from the error view goes through the same connectivity check.
    onStartLoad()
  }

  override fun onStartLoad() {
    // When online, switches back to the content view and reloads the start url.
    if (NetWorkUtil.isConnection(GlobalApplication.getContext())) {
      showSuccessView()
      urlProcess()
      reloadUrl(url!!)
    }
  }

  companion object {
    val TAG = "H5Fragment"
    /**
     * Request codes for the gallery picker and camera; the other codes in onActivityResult are
     * written as literals.
     */
    private const val FILECHOOSER_RESULTCODE = 1
    private const val REQUEST_CODE_CAPTURE_CAMEIA = 3
  }
}
