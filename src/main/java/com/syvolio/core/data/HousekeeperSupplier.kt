/*
 * Holds an id and name with a mutable selected flag; no field has a default.
 */
package com.syvolio.core.data

data class HousekeeperSupplier(var selected:Boolean,
                               var id:String,
                               var name:String)
