/*
 * Declares an empty class whose instances carry no data and compare equal only by identity.
 */
package com.syvolio.core.data

class EventShowLoadingDialog
