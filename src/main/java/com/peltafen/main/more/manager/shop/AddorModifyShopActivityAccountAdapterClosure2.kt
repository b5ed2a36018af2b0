package com.peltafen.main.more.manager.shop

internal object AddorModifyShopActivityAccountAdapterClosure2 : () -> ShopCollectionAdapter {
    override fun invoke(): ShopCollectionAdapter {
        return ShopCollectionAdapter()
    }
}
