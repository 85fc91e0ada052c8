// Stand-in for Koin 1.0's view model extension (not served): the view model comes from the
// owner's ViewModelStore, made by the Koin definition the first time.
package org.koin.android.viewmodel.ext.android

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(): Lazy<T> = lazy {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V = StandAloneContext.koinContext
            .instanceRegistry.resolve(InstanceRequest("", modelClass.kotlin, null, emptyParameterDefinition()))
    }
    ViewModelProvider(this as ViewModelStoreOwner, factory).get(T::class.java)
}
