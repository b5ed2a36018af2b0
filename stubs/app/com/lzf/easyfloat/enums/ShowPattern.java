/* Stand-in for EasyFloat ShowPattern (not served): the float-window library is replaced by an in-activity view; only the members this app calls. */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
