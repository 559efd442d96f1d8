/*
 * Builds the offers screen state as a sequence of emissions: Loading first, then either one
 * Success carrying a GetOffersResult or a Failure made from the caught exception. It loads user
 * data through offersRepository and reads the customer from userDataSource. It takes greeting
 * text, depth message fields and the last showing time from appSettings. The greeting depends on
 * both the current part of the day and the customer's status.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.filterOnAppOpen
import com.lorlalin.shared.domain.usecases.GetOffersUseCase.GetOffersRequest
import com.lorlalin.shared.domain.usecases.GetOffersUseCase.GetOffersResult
import com.lorlalin.shared.util.getPartOfTheDay
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import java.util.GregorianCalendar
import kotlinx.coroutines.CancellationException

internal suspend fun GetOffersUseCase.collectOffers(
    request: GetOffersRequest,
    collector: FlowCollector<Result2<GetOffersResult>>
) {
    try {
        // Loading is emitted before any repository call, so collectors see it even when loading
        // then fails.
        collector.emit(Result2.Loading)
        val userData = offersRepository.loadUserData(
            forceAppLocation = false,
            refreshData = request.forceReload
        )
        // Missing offer lists become empty lists, so the result never carries null for these two
        // fields.
        val offers = userData.offers ?: emptyList()
        val brandOffers = userData.brandOffers ?: emptyList()
        val customer = userDataSource.getCustomer()
        val currentDate = GregorianCalendar().time
        val dayPartTitle = resources.getString(getPartOfTheDay(currentDate).titleResId)

        val greeting: String
        val supportingText: String
        // Both vals must be assigned on every path, so these three branches cover every
        // CustomerStatus the code can receive.
        when (customer.customerStatus) {
            CustomerStatus.Guest -> {
                // For guests, guest settings are cleared before the guest greeting is read from
                // the same settings object.
                appSettings.clearGuestSettings()
                greeting = appSettings.getGuestGreeting(dayPartTitle)
                supportingText = appSettings.guestSupportingText
            }
            CustomerStatus.NewUser -> {
                // A missing first name becomes an empty string passed into the greeting.
                val firstName = customer.first ?: ""
                greeting = appSettings.getCustomerGreeting(dayPartTitle, firstName)
                supportingText = appSettings.customerSupportingText
            }
            CustomerStatus.ExperiencedUser -> {
                val firstName = customer.first ?: ""
                greeting = appSettings.getExperiencedUserGreeting(
                    dayPartTitle,
                    firstName
                )
                supportingText = appSettings.experiencedUserSupportingText
            }
        }

        val depthMessage = DepthMessage(
            title = appSettings.depthMessageTitle,
            description = appSettings.depthMessageDescription,
            imageUrl = appSettings.depthMessageImageUrl
        )

        // With no current brand, -1 is the key used to read the last showing time.
        val brandId = userData.currentBrand?.id ?: -1
        val now = appSettings.getDepthMessageLastShowingTime(brandId)
        val listDepthMessage =
            userData.depthMessages?.filterOnAppOpen(now) ?: emptyList()

        val result = GetOffersResult(
            greeting = greeting,
            greetingSupportingText = supportingText,
            offers = offers,
            depthMessage = depthMessage,
            depthMessageList = listDepthMessage,
            brandOffers = brandOffers,
            currentBrand = userData.currentBrand,
            paymentCardPrograms = userData.paymentCardPrograms
        )
        collector.emit(Result2.Success(result))
    } catch (e: CancellationException) {
        // CancellationException is an Exception, so it is rethrown here before the general catch
        // below can turn a cancelled collection into a Failure emission.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
