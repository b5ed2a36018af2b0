/*
 * Declares a stateless class whose instances carry no data beyond their type.
 */
package com.syvolio.core.data

class EventPayCenterTypeChange
