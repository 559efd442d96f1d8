/*
 * Builds lazy view-model delegates on ViewModelLazy, which takes a class, a store, a factory and
 * creation extras; the store and extras come from the fragment, its hosting activity or the
 * activity itself, and the reified inline forms take the class from the type argument.
 */
package com.lorlalin.shared.util

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * A view model kept in this fragment's own store. Without a factory the owner's default factory
 * builds it.
 */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> Fragment.viewModelDelegate(
    vmKClass: KClass<VM>,
    factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // The owner is resolved once, on its first read, and the same owner then serves the store, the
    // default factory and the extras; NONE takes no lock.
    val owner = lazy(LazyThreadSafetyMode.NONE, FragmentStoreOwnerProvider(FragmentOwnerProvider(this)) as () -> ViewModelStoreOwner)
    // Without a factoryProducer the owner must implement HasDefaultViewModelProviderFactory, or
    // the cast throws when the view model is first built.
    return ViewModelLazy(
        vmKClass,
        FragmentStoreProvider(owner) as () -> ViewModelStore,
        factoryProducer ?: { (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory },
        FragmentExtrasProvider(owner) as () -> CreationExtras
    )
}

inline fun <reified VM : ViewModel> Fragment.viewModelDelegate(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = viewModelDelegate(VM::class, factoryProducer)

/**
 * A view model kept in the hosting activity's store, shared by the activity's fragments.
 */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> Fragment.activityViewModelDelegate(
    vmKClass: KClass<VM>,
    factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = ViewModelLazy(
    vmKClass,
    ActivityViewModelStoreProvider(this) as () -> ViewModelStore,
    factoryProducer,
    ActivityCreationExtrasProvider(this) as () -> CreationExtras
)

/**
 * Unlike the fragment-store form, this one requires a factory.
 */
inline fun <reified VM : ViewModel> Fragment.activityViewModelDelegate(
    noinline factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = activityViewModelDelegate(VM::class, factoryProducer)

/**
 * Keeps the view model in this activity's store, which its fragments reach through
 * activityViewModelDelegate.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified VM : ViewModel> ComponentActivity.viewModelDelegate(
    noinline factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = ViewModelLazy(
    VM::class,
    ActivityStoreProvider(this) as () -> ViewModelStore,
    factoryProducer,
    ActivityExtrasProvider(this) as () -> CreationExtras
)
