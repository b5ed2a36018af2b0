/*
 * Anonymous-style TypeToken subclass that keeps the generic type CustomizeRightBean for Gson
 * deserialization.
 */
package com.syvolio.core.h5

import com.google.gson.reflect.TypeToken
import com.syvolio.core.data.CustomizeRightBean

class MySimpleJsListenerSetCustomizeRightButtonCustomizeRightBeanClosure : TypeToken<CustomizeRightBean>()
