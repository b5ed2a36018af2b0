/*
 * Declares a class with no fields, so every instance is interchangeable apart from identity.
 */
package com.syvolio.core.data

class EventRefreshProlist
