package com.peltafen.main.data

open class BrandBean constructor(
    private var string: String? = ""
) {
    // The argument is ignored; the value is always set to null.
    constructor(flag: Int) : this(null)
}
