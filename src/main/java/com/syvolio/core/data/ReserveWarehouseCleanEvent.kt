/*
 * An empty class with no members, so instances differ only by identity.
 */
package com.syvolio.core.data

class ReserveWarehouseCleanEvent
