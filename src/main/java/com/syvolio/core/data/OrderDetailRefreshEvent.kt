/*
 * Declares an empty class, so an instance carries nothing beyond its type.
 */
package com.syvolio.core.data

class OrderDetailRefreshEvent
