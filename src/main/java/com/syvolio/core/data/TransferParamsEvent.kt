package com.syvolio.core.data

//h5传递消息
class TransferParamsEvent (
)
