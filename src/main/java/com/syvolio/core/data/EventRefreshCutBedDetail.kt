/*
 * Declares an empty class whose instances hold no data, so only the type matters.
 */
package com.syvolio.core.data

class EventRefreshCutBedDetail
