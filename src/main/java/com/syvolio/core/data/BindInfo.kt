/*
 * Bind details: nickname, head image, share URL and numeric bind status, all required.
 */
package com.syvolio.core.data

import java.io.Serializable

data class BindInfo(var nickName: String, var headImage: String, var shareUrl: String, var wxBindStatus: Int) : Serializable
