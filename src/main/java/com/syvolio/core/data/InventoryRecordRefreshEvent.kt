/*
 * Field-less class whose instances carry no data, so only its type distinguishes it.
 */
package com.syvolio.core.data

class InventoryRecordRefreshEvent
