/*
 * Loads the payment methods for the view model and publishes them to _paymentMethodsLiveData,
 * choosing the source by the PaymentMethodFlowData subtype. Some branches use a list already
 * carried in the flow data. The others call a use case, turn each result into a
 * PaymentMethodsLoadedResult with mapSuccess, and write each one as it arrives. Three branches
 * narrow the list with filterPaymentMethods, while the list, manage and make-payment branches
 * publish it unfiltered. The brand branch reads and sets hasLoaded on the view model, so what it
 * does depends on earlier calls.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandRequest
import com.lorlalin.shared.features.grab_and_go.select_payment.SelectPaymentResult
import com.lorlalin.shared.util.mapSuccess
import app.api2.Result2 as Result

/**
 * This is a suspend extension so it can collect use-case flows while reading and writing view
 * model state; every branch ends by assigning _paymentMethodsLiveData, so the last value written
 * is the one shown.
 */
private suspend fun PaymentMethodsViewModel.loadPaymentMethods(flowData: PaymentMethodFlowData) {
    // Manage mode fetches the customer's methods with isPayingWithGiftCard false, forces
    // allowsCash to false and passes allowsAddCard through from the flow data.
    when (flowData) {
        is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodFromList -> {
            // Since the payments are in the flow data, just use that as the list.
            val paymentMethodsToUse = flowData.paymentMethods
            // No request is made here: the list from the flow data is published once as a success,
            // without type filtering.
            _paymentMethodsLiveData.value = Result.Success(
                PaymentMethodsViewModel.PaymentMethodsLoadedResult(
                    paymentMethodsToUse
                )
            )
        }
        is PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod -> {
            // The request wraps the whole flow data as its customerId and sets
            // isPayingWithGiftCard to true, unlike the manage branch.
            val paymentRequest = GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(
                customerId = LoadPaymentMethodsRequest.SelectAvailablePaymentMethodType(
                    flowData = flowData,
                ),
                isPayingWithGiftCard = true
            )

            // collect suspends this function until the use-case flow completes, and every result
            // coming out of mapSuccess is written to the live data in turn.
            getPaymentDataUseCase(request = paymentRequest).mapSuccess { paymentMethods ->
                // Filter payment methods to only show the selected type (e.g., only Credit cards)
                val filteredForType = PaymentMethodsViewModel.filterPaymentMethods(paymentMethods, flowData.availableTypes)
                PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods = filteredForType)
            }.collect { paymentMethodsResult ->
                _paymentMethodsLiveData.value = paymentMethodsResult
            }
        }

        is PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod -> {
            // Check if we have predefined payment methods
            val predefinedMethods = flowData.predefinedPaymentMethods
            // Predefined methods are used only once, because hasLoaded is set before publishing.
            // For example, a first call with two predefined methods publishes the filtered pair,
            // and a later call with the same flow data falls through to selectPaymentUseCase. A
            // null or empty list also goes to the use case.
            if (predefinedMethods != null && predefinedMethods.isNotEmpty() && !hasLoaded) {
                this.hasLoaded = true
                val filteredMethods = PaymentMethodsViewModel.filterPaymentMethods(
                    all = flowData.predefinedPaymentMethods,
                    allowedTypes = flowData.availableTypes
                )
                _paymentMethodsLiveData.value = Result.Success(
                    PaymentMethodsViewModel.PaymentMethodsLoadedResult(
                        paymentMethods = filteredMethods
                    )
                )
            } else {

                // paymentMethodRequest is null, and brandId carries the whole flow data wrapped as
                // a request type.
                val paymentRequest = GetAvailablePaymentsForBrandRequest(
                    paymentMethodRequest = null,
                    brandId = LoadPaymentMethodsRequest.SelectBrandPaymentMethodType(flowData = flowData)
                )
                selectPaymentUseCase(paymentRequest).mapSuccess { selectPaymentResult ->
                    // Map the payment types to a list of PaymentMethod to display
                    when (selectPaymentResult) {
                        is SelectPaymentResult.AvailablePaymentOptions -> {
                            val filteredPaymentOptions = PaymentMethodsViewModel.filterPaymentMethods(
                                all = selectPaymentResult.paymentOptions,
                                allowedTypes = flowData.availableTypes
                            )
                            PaymentMethodsViewModel.PaymentMethodsLoadedResult(
                                paymentMethods = filteredPaymentOptions
                            )
                        }

                        is SelectPaymentResult.SelectedPaymentMethod -> {
                            // A single chosen method is wrapped in a one-element list and, unlike
                            // the options branch, is not passed through filterPaymentMethods.
                            PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods = listOf(selectPaymentResult.paymentOption))
                        }
                    }
                }.collect { paymentMethodsResult ->
                    _paymentMethodsLiveData.value = paymentMethodsResult
                }
            }
        }

        is PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant -> {
            // This branch converts the use case's result with asPaymentMethodTypes and then
            // filters on flowData.allowedTypes rather than availableTypes.
            getAvailablePaymentMethodsUseCase(
                request = GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsRequest(
                    restaurantId = flowData.restaurantId,
                    customerOrderType = flowData.orderType
                )
            )
                .mapSuccess { paymentMethods ->
                    val paymentMethodTypes  = paymentMethods.asPaymentMethodTypes()
                    val filteredPaymentMethods = PaymentMethodsViewModel.filterPaymentMethods(
                        all = paymentMethodTypes,
                        allowedTypes = flowData.allowedTypes
                    )
                    PaymentMethodsViewModel.PaymentMethodsLoadedResult(filteredPaymentMethods)
                }.collect { paymentMethodsResult ->
                    _paymentMethodsLiveData.value = paymentMethodsResult
                }
        }
        is PaymentMethodFlowData.ManagePaymentMethods -> {
            // Fetch live payment methods for manage mode
            getPaymentDataUseCase(
                request = GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(
                    customerId = LoadPaymentMethodsRequest.ManagePaymentMethodsType(flowData = flowData),
                    isPayingWithGiftCard = false
                )
            ).mapSuccess { paymentDetails ->
                PaymentMethodsViewModel.PaymentMethodsLoadedResult(
                    paymentMethods = paymentDetails,
                    allowsCash = false,  // Hide cash option in manage mode
                    allowsAddCard = flowData.allowsAddCard
                )
            }.collect { result ->
                _paymentMethodsLiveData.value = result
            }
        }
        is PaymentMethodFlowData.MakePaymentFlowData -> {
            // This is the same brand lookup as the brand branch, but with no predefined shortcut
            // and no type filtering of either result kind.
            val paymentRequest = GetAvailablePaymentsForBrandRequest(
                paymentMethodRequest = null,
                brandId = LoadPaymentMethodsRequest.MakePaymentFlowData(flowData = flowData)
            )
            selectPaymentUseCase(paymentRequest).mapSuccess { selectPaymentResult ->
                when (selectPaymentResult) {
                    is SelectPaymentResult.AvailablePaymentOptions ->
                        PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods = selectPaymentResult.paymentOptions)

                    is SelectPaymentResult.SelectedPaymentMethod ->
                        PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods = listOf(selectPaymentResult.paymentOption))
                }
            }.collect {paymentMethodsLoadedResult ->
                _paymentMethodsLiveData.value = paymentMethodsLoadedResult
            }
        }
    }
}
