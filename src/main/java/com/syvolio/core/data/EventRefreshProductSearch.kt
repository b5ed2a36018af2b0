package com.syvolio.core.data

/** Refresh the product search; [id] is a scanned product to open. */
class EventRefreshProductSearch(val id: String? = null)
