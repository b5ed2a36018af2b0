/*
 * Declares an empty class whose equality is reference identity, since it is not a data class.
 */
package com.syvolio.core.data

class EventRefreshAdd
