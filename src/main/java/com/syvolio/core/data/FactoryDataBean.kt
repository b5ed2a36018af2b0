/*
 * Serializable record whose produceType must always be given; the other two fields default to
 * null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class FactoryDataBean( var providerName: String? = null,
                            var adminRole: Boolean? = null,
                            var produceType: String) : Serializable
