/*
 * TypeToken subclass that keeps the generic type ScanReportParameter so Gson can deserialize into
 * it.
 */
package com.syvolio.core.h5

import com.google.gson.reflect.TypeToken
import com.syvolio.core.data.ScanReportParameter

class MySimpleJsListenerStartScanReportActionBeanClosure : TypeToken<ScanReportParameter>()
