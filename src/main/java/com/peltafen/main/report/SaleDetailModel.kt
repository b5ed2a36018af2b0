/*
 * Declares a Kodein module for the sale detail screen. It makes a fresh data source on each
 * request, and supplies one SaleDetailViewModel per activity.
 */
package com.peltafen.main.report

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.peltafen.main.MainApi

import org.kodein.di.*
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.*

const val SALE_DETAIL_MODEL = "SALE_DETAIL_MODEL"

val saleDetailModel = Kodein.Module(SALE_DETAIL_MODEL) {
    // A provider binding builds a new instance on every lookup.
    bind<SaleDetailDataSource>() with provider {
        SaleDetailDataSource(
            instance<MainApi>()
        )
    }

    // Singleton within each AppCompatActivity's lifecycle scope. The ViewModel itself comes from
    // ViewModelProviders through the factory.
    bind<SaleDetailViewModel>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope.multiItem
    ).singleton {
        ViewModelProviders.of(
            context,
            SaleDetailViewModelFactory.getInstance(instance<SaleDetailDataSource>())
        ).get(
            SaleDetailViewModel::class.java
        )
    }
}
