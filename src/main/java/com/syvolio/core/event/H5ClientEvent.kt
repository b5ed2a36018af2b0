package com.syvolio.core.event

/** A customer (or other party) chosen on an H5 page. */
class H5ClientEvent(val id: String?, val name: String?)
