/*
 * Declares a field-less event class, so an instance carries no data beyond its type.
 */
package com.peltafen.main.event

class SumPriceEvent
