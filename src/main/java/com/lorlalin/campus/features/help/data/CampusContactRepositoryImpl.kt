package com.lorlalin.campus.features.help.data

import android.content.Context
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.CoroutineUtils
import app.device.DeviceInfoProvider
import ticket.CampusContactRepository
import ticket.PreparedTicket
import com.lorlalin.shared.data.contact.RegularRequestSubject
import app.util.TextUtils2

/**
 * Implementation of [CampusContactRepository].
 *
 * Prepares help tickets and contact-us tickets from the current user's account info.
 *
 * @param context Context for resource access.
 * @param environmentInfo Provides SDK version, app version, and device description.
 * @param userDataSource Source of current user profile and order history.
 * @param appSettings Application settings, used for the ticket subject.
 * @param storage Not used.
 */
class CampusContactRepositoryImpl(
    private val context: Context,
    private val environmentInfo: DeviceInfoProvider,
    private val userDataSource: UserDataSource,
    private val appSettings: AppSettings,
    storage: CurrentBrandStorage.FileCurrentBrandStorage
) : CampusContactRepository {
    val enabled = true
    private val helpList by lazy { CoroutineUtils.wrapInList(RequestSubject.REQUEST_1) }
    private val contactUsList by lazy { CoroutineUtils.wrapInList(RequestSubject.REQUEST_1) }

    /** Prepares a contact-us ticket populated from user account info and the first order of the order history. */
    private suspend fun prepareContactUsTicket(): ContactUsTicket {
        // The subject is the REQUEST_1 title string formatted with the app name. Help tickets use
        // the same subject.
        val subject = context.resources.getString(RequestSubject.REQUEST_1.titleResId, appSettings.appName)
        val mNone = ""
        var userName = mNone
        var email = mNone
        var phone = mNone
        // A null email or phone becomes an empty string. Null name parts are passed as empty
        // strings, so the ticket fields are never null.
        val customer = userDataSource.getCustomer()
        customer.let {
            userName = TextUtils2.concatThreeStrings(it.first ?: "", " ", it.last ?: "")
            email = customer.email ?: ""
            phone = customer.phone ?: ""
        }
        var orderNumber = mNone
        // Only the first returned order is used. With an empty history, orderNumber stays empty.
        with(userDataSource.getOrdersHistory(0, 1, false)) {
            if (this.isNotEmpty()) {
                orderNumber = this[0].id.toString()
            }
        }
        // Device, app and SDK versions are read again for every ticket rather than cached.
        val deviceVersion = environmentInfo.getDeviceDescription(context)
        val appVersion = environmentInfo.getAppVersion(context)
        val sdkVersion = environmentInfo.getSdkVersion().toString()
        // Arguments are positional, with orderNumber last. Reordering would silently put values in
        // the wrong fields.
        return ContactUsTicket(
            subject, userName, email,
            phone, sdkVersion, deviceVersion, appVersion, orderNumber
        )
    }

    /** Prepares a help-request ticket for a specific order. */
    private suspend fun prepareHelpTicket(
        orderNumber: String, restaurantName: String, time: String
    ): HelpTicket {
        // The order number comes from the caller, not from order history. An empty value passes
        // through unchanged.
        val subject = context.resources.getString(RequestSubject.REQUEST_1.titleResId, appSettings.appName)
        val mNone = ""
        var userName = mNone
        var email = mNone
        var phone = mNone
        val customer = userDataSource.getCustomer()
        customer.let {
            userName = TextUtils2.concatThreeStrings(it.first ?: "", " ", it.last ?: "")
            email = customer.email ?: ""
            phone = customer.phone ?: ""
        }
        val deviceVersion = environmentInfo.getDeviceDescription(context)
        val appVersion = environmentInfo.getAppVersion(context)
        val sdkVersion = environmentInfo.getSdkVersion().toString()
        // The positional order differs from ContactUsTicket: order details follow the subject
        // here. Keep both in step with their constructors.
        return HelpTicket(
            subject, orderNumber, restaurantName, time, userName,
            email, phone, sdkVersion, deviceVersion, appVersion
        )
    }

    /**
     * Convenience method for [PreparedTicket.WithTicket] with [prepareContactUsTicket].
     * @param recipient Not used.
     */
    override suspend fun prepareContactUsTicketWithRecipient(recipient: RegularRequestSubject): PreparedTicket {
        val ticket = prepareContactUsTicket()
        return PreparedTicket.WithTicket(ticket)
    }

    /**
     * Convenience method for [PreparedTicket.WithTicket] with [prepareHelpTicket].
     * @param recipient Not used.
     * @param orderNumber The order number to reference in the ticket.
     * @param restaurantName Restaurant name for the ticket.
     * @param time Time string for the ticket.
     * @param type Not used.
     * @param curbsideInfo Not used.
     */
    override suspend fun prepareHelpTicketWithRecipient(
        recipient: RegularRequestSubject,
        orderNumber: String,
        restaurantName: String,
        time: String,
        type: OrderType,
        curbsideInfo: String
    ): PreparedTicket {
        val ticket = prepareHelpTicket(orderNumber, restaurantName, time)
        return PreparedTicket.WithTicket(ticket)
    }
}
