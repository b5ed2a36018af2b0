package com.syvolio.core

/** WeChat OAuth result: the auth code. */
class WXAuthEvent(val code: String?)
