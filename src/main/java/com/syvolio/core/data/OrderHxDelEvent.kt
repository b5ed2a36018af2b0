package com.syvolio.core.data

/** Write-off (核销) orders removed from the sale order: their ids. */
class OrderHxDelEvent(val list: List<String>?)
