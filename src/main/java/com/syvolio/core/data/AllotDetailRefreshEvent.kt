/*
 * Marker type with no fields; instances carry no data beyond their class.
 */
package com.syvolio.core.data

class AllotDetailRefreshEvent
