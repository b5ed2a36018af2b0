/*
 * Serializable record of an employee's balance and debt, keyed by the employee's id and name.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AccountBean(
    var balance: Double,
    var debt: Double,
    var employeeId: String,
    var employeeName: String
):Serializable
