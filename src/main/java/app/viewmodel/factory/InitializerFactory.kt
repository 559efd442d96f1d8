/*
 * Builds view models by finding the initializer whose class matches the requested one and running
 * it with the given creation extras. The overload without extras always throws, so callers must
 * use the one that takes CreationExtras.
 */
package app.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>): T =
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // The last initializer registered for the class wins
        var viewModel: ViewModel? = null
        for (viewModelInitializer in initializers) {
            // Matching uses exact Class equality, so an initializer registered for a superclass or
            // subclass of modelClass is not used.
            if (viewModelInitializer.viewModelClass == modelClass) {
                viewModel = viewModelInitializer.initializer.invoke(extras) as? ViewModel
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
