/*
 * Declares an empty, non-data class that is built with its default no-argument constructor.
 */
package com.syvolio.core.data

class EventRefreshOutList
