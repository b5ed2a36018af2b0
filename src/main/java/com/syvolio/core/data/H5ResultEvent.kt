package com.syvolio.core.data

/** A result sent back by an H5 page (JSON text). */
class H5ResultEvent(val text: String?)
