/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.syvolio.core.event

class ClientListFinishEvent
