/*
 * Tells the page which modal button was pressed by calling its receiveShowModal function with a
 * "success" NavigateSub. The OK button sends a "date" entry of true and the cancel button sends
 * false.
 */
package com.syvolio.core.h5

import com.google.gson.Gson
import com.syvolio.core.data.NavigateSub
import com.syvolio.core.dialog.BtnMsgOkListener

import java.util.HashMap

class MySimpleJsListenerShowModalButtonsClosure (private val outer: MySimpleJsListener) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        val map = HashMap<String, Boolean>()
        // The boolean choice travels under the key "date", not under a name tied to the button.
        map["date"] = true

        val sub = NavigateSub("success", map)
        val json = Gson().toJson(sub).toString()
        // Each web view that is set gets the call, so a page in either view, or in both, is
        // notified.
        if (outer.webView != null) {
            outer.webView!!.evaluateJavascript("javascript:receiveShowModal($json)", null)
        }
        if (outer.scrollWebView != null) {
            outer.scrollWebView!!.evaluateJavascript("javascript:receiveShowModal($json)", null)
        }
    }

    override fun onBtnCancelClick() {
        val map = HashMap<String, Boolean>()
        map["date"] = false

        val sub = NavigateSub("success", map)
        val json = Gson().toJson(sub).toString()
        // The cancel path uses the same null checks, so a missing view is skipped.
        if (outer.webView != null) {
            outer.webView!!.evaluateJavascript("javascript:receiveShowModal($json)", null)
        }
        if (outer.scrollWebView != null) {
            outer.scrollWebView!!.evaluateJavascript("javascript:receiveShowModal($json)", null)
        }
    }
}
