package com.syvolio.core.data

/** Switch the main screen to the tab [tag] (Constants.TAB_*). */
class StartOrderPageEvent(val tag: String?)
