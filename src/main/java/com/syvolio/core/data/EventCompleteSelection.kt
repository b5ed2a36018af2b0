/*
 * Declares a class with no fields, so only its type tells instances apart.
 */
package com.syvolio.core.data

class EventCompleteSelection
