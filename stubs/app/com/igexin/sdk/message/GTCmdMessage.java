/* Stand-in for Getui push SDK GTCmdMessage (not served): the push service cannot be had here; only passed to Gson by this app. */
package com.igexin.sdk.message;

public class GTCmdMessage {

    public GTCmdMessage() {
    }
}
