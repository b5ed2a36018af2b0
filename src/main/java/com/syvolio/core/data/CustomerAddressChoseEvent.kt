/*
 * Carries an address item with separate choose, delete and modify flags, all false by default.
 */
package com.syvolio.core.data

data class CustomerAddressChoseEvent(var item: AddressBean, var chose: Boolean = false,var delete: Boolean = false,var modify: Boolean = false)
