package com.syvolio.core.data

/** Print request from H5 (JSON content). */
class EventPrintData(val data: String)
