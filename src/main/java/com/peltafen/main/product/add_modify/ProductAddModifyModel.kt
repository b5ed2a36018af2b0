/*
 * Dependency module for the add/modify product screen, importing serviceModule for the API that
 * ProductDataSource needs. A new data source is built on every request. The view model is resolved
 * once per activity through ViewModelProviders and its factory.
 */
package com.peltafen.main.product.add_modify

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.peltafen.main.serviceModule
import org.kodein.di.Kodein
import org.kodein.di.android.support.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

val productAddModifyKodeinModule = Kodein.Module("PRODUCT_ADD_MODIFY") {
    import(serviceModule)
    bind<ProductDataSource>() with provider {
        ProductDataSource(instance())
    }
    // The binding is tied to the activity's lifecycle, and this.context is that activity.
    bind<ProductAddModifyViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ViewModelProviders.of(
            this.context,
            ProductAddModifyViewModelFactory(instance())
        ).get(ProductAddModifyViewModel::class.java)
    }
}
