/*
 * Factory function object that creates a new ShopCollectionAdapter on every call.
 */
package com.peltafen.main.more.manager.shop

internal object AddorModifyShopActivityAccountAdapterInitializerClosure : () -> ShopCollectionAdapter {
    override fun invoke(): ShopCollectionAdapter {
        return ShopCollectionAdapter()
    }
}
