/*
 * Declares a class with no state; separate instances are never equal to each other.
 */
package com.syvolio.core.data

class EventRefreshHomePageNewsData
