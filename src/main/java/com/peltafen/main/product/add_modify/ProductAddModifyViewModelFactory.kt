/*
 * Lets ViewModelProviders build ProductAddModifyViewModel with a given ProductDataSource, since
 * the view model has no no-argument constructor.
 */
package com.peltafen.main.product.add_modify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.peltafen.common.extensions.SingletonHolderSingleArg

class ProductAddModifyViewModelFactory(private val dataSource: ProductDataSource) : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored, and every request returns this view model through an unchecked
        // cast.
        return ProductAddModifyViewModel(dataSource) as T
    }

    companion object : SingletonHolderSingleArg<ProductAddModifyViewModelFactory, ProductDataSource>(::ProductAddModifyViewModelFactory)
}
