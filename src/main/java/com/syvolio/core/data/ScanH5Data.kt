/*
 * Pairs a mutable string payload with a mutable, non-null url.
 */
package com.syvolio.core.data

class ScanH5Data(var data: String, var url: String)
