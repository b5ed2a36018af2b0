/*
 * An empty class with no properties, so no instance carries data.
 */
package com.peltafen.main.more

class EventRefreshSensitive  constructor()
