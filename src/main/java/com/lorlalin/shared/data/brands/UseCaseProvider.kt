/*
 * Builds a new object on every get(), choosing its type by kind and casting what the two providers
 * return.
 */
package com.lorlalin.shared.data.brands

import android.content.Context
import com.lorlalin.shared.app.settings.AppSettings
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import app.logs.AppLogStore

class UseCaseProvider(
    val firstDependency: Provider<*>,
    val secondDependency: Provider<*>,
    val kind: Int
) : Provider<Any> {
    override fun get(): Any {
        return when (kind) {
            // Kind 0 needs a BrandRepository and a CoroutineDispatcher; a provider returning any
            // other type throws ClassCastException.
            0 -> ObserveSelectedBrandUseCase(
                brandRepo = firstDependency.get() as BrandRepository,
                dispatcher = secondDependency.get() as CoroutineDispatcher
            )

            else -> {
                // Every other kind, negatives included, builds an AppLogStore from a Context and
                // AppSettings.
                AppLogStore(
                    context = firstDependency.get() as Context,
                    settings = secondDependency.get() as AppSettings
                )
            }
        }
    }
}
