/* Stand-in for Alibaba EMAS TLog TLogService (not served): the log-upload service cannot be had here, so an upload request just returns; only the members this app calls. */
package com.alibaba.ha.adapter.service.tlog;

public class TLogService {

    private TLogService() {
    }

    /** Would upload the local logs tagged with the given name; does nothing here. */
    public static void positiveUploadTlog(String comment) {
    }
}
