/*
 * Serializable holder for a store's bank, account and payee, each nullable.
 */
package com.syvolio.order.data

import java.io.Serializable

data class StoreBankAccountSBean(
    var bank: String?,
    var account: String?,
    var payee: String?
) : Serializable
