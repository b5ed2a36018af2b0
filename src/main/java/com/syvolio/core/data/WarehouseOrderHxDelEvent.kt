/*
 * Declares no fields, so instances carry no data and only their type tells them apart.
 */
package com.syvolio.core.data

class WarehouseOrderHxDelEvent
