/*
 * Holds the colour and size lists enabled for selection, both null until assigned.
 */
package com.peltafen.main.data

import com.syvolio.core.data.ColorBean
import com.syvolio.core.data.SizeBean

class EnableColorsSizes {
    var enableColors:ArrayList<ColorBean>?=null
    var enableSize:ArrayList<SizeBean>?=null
}
