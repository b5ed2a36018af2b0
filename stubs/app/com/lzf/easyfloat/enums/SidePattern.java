/* Stand-in for EasyFloat SidePattern (not served): the float-window library is replaced by an in-activity view; only the members this app calls. */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, LEFT, RIGHT, TOP, BOTTOM
}
