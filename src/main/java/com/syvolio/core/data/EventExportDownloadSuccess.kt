/*
 * Declares an empty class; as a plain class, two instances compare equal only by identity.
 */
package com.syvolio.core.data

class EventExportDownloadSuccess
