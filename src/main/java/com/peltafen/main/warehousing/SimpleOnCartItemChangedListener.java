/*
 * Empty listener so callers can pass an instance when ignoring cart-count changes.
 */
package com.peltafen.main.warehousing;

public class SimpleOnCartItemChangedListener implements OnCartItemChangedListener{
    @Override
    public void onNumChanged() {

    }
}
