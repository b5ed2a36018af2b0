/*
 * A debug screen that lets the user pick a server configuration from a menu, shows its addresses
 * in editable fields and applies it when confirmed. The configuration arrives as a serializable
 * extra through the companion's startActivity and lives in mCurrentConfiguration, which the menu
 * callback replaces on each new pick. On confirm, a configuration whose id is 1 first takes the
 * trimmed field values and is saved as JSON in shared preferences. Every confirm then records a
 * server type and the chosen id, hands the configuration to DebugUtils, rebuilds the storage
 * client and closes the screen.
 */
package com.peltafen.main.debugutils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.OssClientManager
import com.peltafen.common.view.dialog.MenuDialog
import com.peltafen.main.R
import com.peltafen.utils.utils.SpUtils
import com.syvolio.core.utils.Configuration
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DebugUtils
import org.json.JSONException
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registers this screen under a route path so a router can open it, besides the companion's
 * startActivity.
 */
@Route(path = "/debug/DebugUtilActivity")
class DebugUtilActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set from the launch extras in initView and reassigned by the menu callback; every step of
     * the confirm handler reads it.
     */
    lateinit var mCurrentConfiguration: Configuration

    override fun initView() {
        super.initView()
        // The extra must be read before the lines below, since they display mCurrentConfiguration.
        intent.extras?.let {
            mCurrentConfiguration = it.getSerializable(EXTRA_CONFIGURATION) as Configuration
        }
        // The label shows toString() here, while the menu callback later writes the
        // configuration's name.
        findViewById<TextView>(R.id.textServerSelector).setText(mCurrentConfiguration.toString())
        updateConfigurationView(mCurrentConfiguration)
        // The confirm button and the selector row both go to this activity's onClick.
        findViewById<Button>(R.id.btn_host_ok).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_server_selector).setOnClickListener(this)
    }

    /**
     * 用给定环境回填输入框
     */
    val updataView = { configuration: Configuration ->
        findViewById<EditText>(R.id.inputMainServer).setText(configuration.serverHostUrl)
        findViewById<EditText>(R.id.et_im).setText(configuration.serverIM)
        findViewById<EditText>(R.id.et_socket).setText(configuration.serverSocket)
        findViewById<EditText>(R.id.inputImageServer).setText(configuration.serverResourceUrlImg)
        findViewById<EditText>(R.id.inputH5Server).setText(configuration.serverResourceUrlH5)
        findViewById<EditText>(R.id.inputH5ServerShare).setText(configuration.severH5Special)
        findViewById<EditText>(R.id.inputH5ServerFactory).setText(configuration.serverH5Factory)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_debug_util
    }

    override fun initTitle() {
        super.initTitle()
        // The title text means "environment switch".
        findViewById<TextView>(R.id.tv_title).setText("环境切换")
    }

    /**
     * Dispatches on view id; any other view, or a null one, does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_host_ok -> {
                // For id 0 the server type is 1; the call after the id 1 block sets the same
                // mapping for every id.
                if (mCurrentConfiguration.id == 0) {
                    Constants.setSelectedServerType(1)
                }
                if (mCurrentConfiguration.id == 1) {
//根据自定义的id保存到SP里面

                    findViewById<EditText>(R.id.inputMainServer).text.trim { it <= ' ' }
                        .toString().also { mCurrentConfiguration.serverHostUrl = it }
                    findViewById<EditText>(R.id.et_im).text.trim { it <= ' ' }
                        .toString().also { mCurrentConfiguration.serverIM = it }
                    findViewById<EditText>(R.id.et_socket).text.trim { it <= ' ' }
                        .toString().also { mCurrentConfiguration.serverSocket = it }
                    findViewById<EditText>(R.id.inputImageServer).text
                        .trim { it <= ' ' }.toString().also {
                            mCurrentConfiguration.serverResourceUrlImg = it
                        }
                    findViewById<EditText>(R.id.inputH5Server).text
                        .trim { it <= ' ' }.toString().also {
                            mCurrentConfiguration.serverResourceUrlH5 = it
                        }
                    findViewById<EditText>(R.id.inputH5ServerShare).text.trim { it <= ' ' }
                        .toString().also {
                            mCurrentConfiguration.severH5Special = it
                        }
                    findViewById<EditText>(R.id.inputH5ServerFactory).text.trim { it <= ' ' }
                        .toString().also {
                            mCurrentConfiguration.serverH5Factory = it
                        }
                    //把自定义环境转换为json并保存
                    val json = JSONObject()
                    try {
                        json.put("serverHostUrl", mCurrentConfiguration.serverHostUrl)
                        json.put("serverIM", mCurrentConfiguration.serverIM)
                        json.put("serverSocket",mCurrentConfiguration.serverSocket)
                        json.put("serverResourceUrlH5", mCurrentConfiguration.serverResourceUrlH5)
                       json.put(
                           "serverResourceUrlImg",
                            mCurrentConfiguration.serverResourceUrlImg
                       )
                        // The keys copy the property names except that severH5Special is written
                        // under "serverH5Special".
                        json.put("serverH5Special",mCurrentConfiguration.severH5Special)
                        json.put("serverH5Factory",mCurrentConfiguration.serverH5Factory)
                        // The custom configuration is stored as one JSON string under
                        // "sp_key_select_host".
                        SpUtils.saveString(GlobalApplication.getContext(),"sp_key_select_host",json.toString())
                    } catch (e: JSONException) {
                        // If building the JSON throws, only the stack trace is printed and the
                        // confirm still goes on to apply the configuration.
                        e.printStackTrace()
                    }
                }
                // The type is 1 for id 0 and 0 for any other id, so id 1 gives 0.
                Constants.setSelectedServerType(
                    if (mCurrentConfiguration.id == 0) 1 else 0
                )
                DebugUtils.setSelectServer(mCurrentConfiguration)

                // Stores the chosen id as an int under "sp_key_choosed_server".
                SpUtils.saveInt(
                    GlobalApplication.getContext(),
                    "sp_key_choosed_server",
                    mCurrentConfiguration.id
                )
                // Passes the same configuration to DebugUtils.init right after setSelectServer.
                confirmInitDomain()
                // A new storage client is built from the Constants key, endpoint and bucket names
                // and installed with init before the screen finishes.
                val ossClient = OssClientManager.Builder(
                    this@DebugUtilActivity
                )
                    .ossclient(
                        Constants.ACCESS_KEY_ID,
                        Constants.ACCESS_KEY_SECRET,
                        Constants.ENDPOINT
                    )
                    .bucketName(Constants.bucketName)
                    .bucketNameVideo(Constants.bucketNameVIDEO)
                    .build()
                OssClientManager.init(ossClient)
                finish()
            }
            R.id.layout_server_selector -> {
                // The menu lists getServerNames() and the picked position is mapped back with
                // getConfigurationByIndex, so both must use the same order.
                MenuDialog.createDialog(mContext, null,
                    Configuration.getServerNames()) { position ->
                    mCurrentConfiguration = Configuration.getConfigurationByIndex(position)
                    findViewById<TextView>(R.id.textServerSelector).setText(
                        mCurrentConfiguration.name
                    )
                    updateConfigurationView(mCurrentConfiguration)
                }.show()
            }
        }
    }

    private fun confirmInitDomain() {
        DebugUtils.init(mCurrentConfiguration)
    }

    /**
     * A lambda property, so it is created with the activity; findViewById runs only when initView
     * or the menu callback invokes it. It fills the same seven fields that confirm reads back for
     * id 1.
     */
    val updateConfigurationView = { configuration: Configuration ->
        findViewById<EditText>(R.id.inputMainServer).setText(configuration.serverHostUrl)
        findViewById<EditText>(R.id.et_im).setText(configuration.serverIM)
        findViewById<EditText>(R.id.et_socket).setText(configuration.serverSocket)
        findViewById<EditText>(R.id.inputImageServer).setText(configuration.serverResourceUrlImg)
        findViewById<EditText>(R.id.inputH5Server).setText(configuration.serverResourceUrlH5)
        findViewById<EditText>(R.id.inputH5ServerShare).setText(configuration.severH5Special)
        findViewById<EditText>(R.id.inputH5ServerFactory).setText(configuration.serverH5Factory)
    }

    companion object{
        @JvmStatic
        fun startActivity(context: Context, currentConfiguration :Configuration){
            var  bundle = Bundle()
            bundle.putSerializable(EXTRA_CONFIGURATION,currentConfiguration);
            var intent = Intent(context,DebugUtilActivity::class.java)
            intent.putExtras(bundle)
            // FLAG_ACTIVITY_NEW_TASK lets the caller start this screen from a context that is not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Bundle key shared by startActivity and initView.
         */
        val EXTRA_CONFIGURATION = "configuration"
    }
}
