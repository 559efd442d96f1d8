/*
 * Runnable that, when run, wraps the stored result code, request code and Intent in an
 * OnActivityResultEvent and passes it as input to host.controller.
 */
package com.lorlalin.shared.features.checkout

import android.content.Intent

internal class DeliveryIntentRunnable(
	private val host: CheckoutNavigator,
	private val resultCode: Int,
	private val requestCode: Int,
	private val data: Intent?
	) : Runnable {
	
	override fun run() {
		host.controller.input(CheckoutFlow.CheckoutInput.OnActivityResultEvent(resultCode, requestCode, data))
	}
}
