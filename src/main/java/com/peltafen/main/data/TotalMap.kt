/*
 * Read-only totals record that keeps money amounts as strings and counts as integers.
 */
package com.peltafen.main.data

/**
 * supplierId is typed Any, so it accepts a value of any type.
 */
data class TotalMap (

   val amount : String,
   val cancelAmount : String,
   val discountAmount : String,
   val endAmount : String,
   val inNum : Int,
   val initAmount : String,
   val num : Int,
   val otherAmount : String,
   val paidAmount : String,
   val realAmount : String,
   val refundNum : Int,
   val supplierId : Any,
   val total : Int,
   val unclearAmount : String

)
