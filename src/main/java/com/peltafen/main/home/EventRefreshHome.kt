/*
 * Empty class whose type alone works as a home refresh event.
 */
package com.peltafen.main.home

class EventRefreshHome
