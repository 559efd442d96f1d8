/*
 * Turns each emitted subscription result into a HomeViewModel notification result and passes it to
 * the view model's applyResult, keeping only the in-app notification on success.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.SubscribeNotificationResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class HomeStateCollector<T>(
  @JvmField val viewModel: HomeViewModel,
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // Every emitted value must be a Result2, and every success must carry a
    // SubscribeNotificationResult.
    val mappedResult = when (val result = value as Result2<*>) {
      is Result2.Success -> {
        val subscribeResult = result.data as SubscribeNotificationResult
        Result2.Success(HomeViewModel.NotificationResult(subscribeResult.inAppNotification))
      }

      is Result2.Error -> Result2.Error(result.exception)
      Result2.Loading -> Result2.Loading
    }
    viewModel.applyResult(mappedResult)
  }
}
