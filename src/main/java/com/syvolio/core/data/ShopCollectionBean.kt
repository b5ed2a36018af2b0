/*
 * Holds optional payee, account and bank details and is Serializable so it can be passed whole.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ShopCollectionBean(var payee: String? = null, var account: String? = null, var bank: String? = null) : Serializable
