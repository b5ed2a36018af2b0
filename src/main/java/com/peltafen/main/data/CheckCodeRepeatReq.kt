/*
 * Serializable request holding three nullable strings; any field left unset stays null.
 */
package com.peltafen.main.data

import java.io.Serializable

class CheckCodeRepeatReq : Serializable {

    var goodsId: String? = null

    var name: String? = null

    var manufacturerCode: String? = null

}
