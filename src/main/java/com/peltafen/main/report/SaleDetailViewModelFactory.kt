/*
 * Builds SaleDetailViewModel instances around one SaleDetailDataSource; create ignores modelClass
 * and always returns that type, cast to T. The companion object extends SingletonHolderSingleArg
 * with this factory's constructor reference.
 */
package com.peltafen.main.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.peltafen.common.extensions.SingletonHolderSingleArg

class SaleDetailViewModelFactory(
    private val dataSource: SaleDetailDataSource
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SaleDetailViewModel(dataSource) as T
    }

    companion object : SingletonHolderSingleArg<SaleDetailViewModelFactory, SaleDetailDataSource>(
        ::SaleDetailViewModelFactory)
}
