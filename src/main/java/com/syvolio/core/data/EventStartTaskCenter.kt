/*
 * Declares a stateless class with no members beyond those inherited from Any.
 */
package com.syvolio.core.data

class EventStartTaskCenter
