/*
 * Callback interface whose implementers are notified through onbackForward, with no arguments.
 */
package com.peltafen.common.base.interfaces;

public interface FragmentBackListener {
    void onbackForward();
}
