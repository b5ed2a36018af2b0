/*
 * Empty class with no fields or methods.
 */
package com.peltafen.main.more.manager.classify

class EventRefreshClassify {
}
