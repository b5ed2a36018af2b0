package com.syvolio.core.data

/** Push: a customer was created through the WeChat mini program. */
class EventWxCreateCustomer(val id: String?, val content: String?)
