/*
 * Turns each incoming push message into a CallToAction and hands it to the subclass's
 * showNotification for display. onMessageReceived first settles the title and body, then downloads
 * the optional image, and then picks the CallToAction type from the data entry "actionId". The
 * deepLinkParser field is injected in onCreate, which Android runs before any message is delivered
 * to the service.
 */
package com.lorlalin.shared.service

import android.graphics.Bitmap
import android.net.Uri
import callToAction.CallToAction
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.features.landing.deep_links.DeepLinkParser
import com.lorlalin.shared.features.main.CallToActionData
import java.util.Locale
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import app.logging.Logger
import app.wiring.SharedApplication

abstract class BaseMessagingService: FirebaseMessagingService() {

    /**
     * Set by the app component in onCreate and read only when a message carries the "Deeplink"
     * action.
     */
    @Inject
    internal lateinit var deepLinkParser: DeepLinkParser

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.setTagForAll("Push")
        Logger.d("OnMessageReceived: ${message.data}")

        // The title is taken from the notification payload, then from data "title", and last from
        // the app name with its first character title-cased, so a name starting with "a" would
        // start with "A".
        val title = message.notification?.title ?: message.data["title"] ?: getString(R.string.mgn_app_name).replaceFirstChar {
            it.titlecase(Locale.getDefault())
        }
        // The body is looked up in the same order as the title, but ends at an empty string
        // instead of the app name.
        val body = message.notification?.body ?: message.data["message"] ?: ""
        val parser = deepLinkParser
        val data = message.data

        // A data "imageLink" entry is preferred over the image URL of the notification payload.
        val imageLink = data["imageLink"] ?: message.notification?.imageUrl.toString()

        val actionId = data["actionId"]

        // The image is optional; a failed download leaves the notification without one
        val image: Bitmap? = try {
            // submit().get() blocks this thread until Glide has loaded the bitmap or failed.
            Glide.with(applicationContext)
                .asBitmap()
                .load(imageLink)
                .submit().get()
        } catch (e: InterruptedException) {
            null
        } catch (e: ExecutionException) {
            null
        }

        // Missing numeric fields fall back to -1 (orderId, loyaltyAmount), and a missing status
        // falls back to "Invalid".
        val callToAction = when (actionId) {

            "SelfCheckoutOrderCreatedNoItems" ->
                CallToAction.OrderHistoryCallToAction(title, body, image, CallToActionData.CallToOrderHistory)

            "OrderStatusUpdate" ->
                CallToAction.OrderCallToAction(
                    data["orderId"]?.toLong() ?: -1L,
                    data["status"] ?: "Invalid",
                    title,
                    body,
                    image
                )

            "LoyaltyEarned" ->
                CallToAction.RatingCallToAction(
                    data["loyaltyAmount"]?.toFloat() ?: -1f,
                    title,
                    body,
                    image
                )

            "Deeplink" -> {
                // A missing deeplink entry, or a parser result of null, leads to CallToHome.
                val deeplinkUri = data["deeplink"]?.let { Uri.parse(it) }
                val callToActionData =
                    deeplinkUri?.let { parser.parse(it) } ?: CallToActionData.CallToHome
                CallToAction.ActionCallToAction(title, body, image, callToActionData)
            }

            "lockerStatus" -> {
                val lockerStatus = data["lockerStatus"]
                CallToAction.LockerOrderCallToAction(
                    data["orderId"]?.toLong() ?: -1L,
                    ApexLockerOrderState.values().firstOrNull {
                        // The locker state is matched by exact string equality, so an unknown or
                        // missing status gives null.
                        it.state == lockerStatus
                    },
                    title,
                    body,
                    image
                )
            }

            "SelfCheckoutEntrance" ->
                CallToAction.PlainCallToAction(
                    title,
                    body,
                    image
                )

            "SelfCheckoutOrderCreated", "SelfCheckoutOrderFailed" ->
                CallToAction.OrderHistoryDetailCallToAction(title, body, image, CallToActionData.CallToOrderHistory)

            // A message with no actionId and one with an unrecognised actionId both produce the
            // same call to action that opens home.
            null ->
                CallToAction.ActionCallToAction(
                    title,
                    body,
                    image,
                    CallToActionData.CallToHome
                )


            else ->
                CallToAction.ActionCallToAction(
                    title,
                    body,
                    image,
                    CallToActionData.CallToHome
                )
        }

        Logger.setTagForAll("Push")
        Logger.d("Parsed message: ${message.data}")

        // The subclass decides how the notification is built and shown from the message and the
        // chosen call to action.
        showNotification(message, callToAction)
    }

    /**
     * A refreshed token gets no handling in this class.
     */
    override fun onNewToken(token: String) {}

    abstract fun showNotification(message: RemoteMessage, callToAction: CallToAction)

    override fun onCreate() {
        super.onCreate()
        // Injection must follow super.onCreate so the application component exists before
        // deepLinkParser is used.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

}
