/* Stand-in for Getui push SDK PushManager (not served): the push service cannot be had here, so calls are accepted and report success; only the members this app calls. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Accepted: there is no push service to start. */
    public void initialize(Context context) {
    }

    /** Accepted: no message will come, so the service is never started. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
    }

    /** Accepted; true means the request was taken. */
    public boolean bindAlias(Context context, String alias, String sn) {
        return true;
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    /** Accepted; 0 is the success code. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }
}
