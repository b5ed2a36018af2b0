/*
 * A class with no fields and an empty constructor, so instances carry no data beyond their type.
 */
package com.syvolio.core.data

class RefreshSensitiveList {
    constructor()

}
