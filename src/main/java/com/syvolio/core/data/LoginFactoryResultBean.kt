/*
 * Bundles a nullable jump code, two provider ids and a token; every field defaults to null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class LoginFactoryResultBean(
    var jump: Int? = null,
    var processProviderId: String? = null,
    var providerId: String? = null,
    var token: String? = null
) : Serializable
