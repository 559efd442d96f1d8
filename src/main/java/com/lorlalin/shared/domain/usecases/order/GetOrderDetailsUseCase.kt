package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * One implementation only reads. The other also replaces the stored basket.
 */
interface GetOrderDetailsUseCase {

    fun execute(request: GetOrderDetailsRequest): Flow<GetOrderDetailsResult>

    class GetOrderDetailsUseCaseImpl(
        private val restaurantRepository: RestaurantRepository,
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<GetOrderDetailsRequest, GetOrderDetailsResult>(dispatcher), GetOrderDetailsUseCase {
        // Read-only: nothing is written to local storage.
        override fun execute(request: GetOrderDetailsRequest): Flow<GetOrderDetailsResult> = flow {
            val tableOrder = restaurantRepository.getTableV2(request.restaurantId, request.orderId)

            val restaurant = restaurantRepository.getSelectedRestaurant(
                restaurantId = request.restaurantId
            )
            val basketRestaurant =
                restaurant.toBasketRestaurant()

            emit(
                GetOrderDetailsResult(
                    tableOrder = tableOrder,
                    restaurant = basketRestaurant
                )
            )
        }
    }

    /**
     * Loads the order and restaurant, and also rebuilds the stored basket
     * from the table order's check details.
     */
    class SyncAndGetOrderDetailsUseCaseImpl(
        private val restaurantRepository: RestaurantRepository,
        private val tableOrderDataSource: BasketSource<*>,
        private val basketRepository: BasketRepository,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
    ): FlowUseCase<GetOrderDetailsRequest, GetOrderDetailsResult>(dispatcher), GetOrderDetailsUseCase {
        override fun execute(request: GetOrderDetailsRequest): Flow<GetOrderDetailsResult> = flow {
            val tableOrder = restaurantRepository.getTableV2(request.restaurantId, request.orderId)

            val restaurant = restaurantRepository.getSelectedRestaurant(
                restaurantId = request.restaurantId
            )

            // The check is searched for in the locally stored table order, not in the one just
            // fetched. Its id is matched against orderId as text.
            val courseCheck =
                tableOrderDataSource.getTableOrder().outputMenu.flatMap { it.courseChecks }.find { courseCheck -> courseCheck.id == request.orderId.toString() }

            // The restaurant id comes from appSettings, not from the request. The check is sent as
            // a DRAFT dine-in with no checks.
            val checkDetailsRequest = CheckDetailsRequest(
                restaurantId = appSettings.selectedRestaurantId,
                courseCheck = CheckoutTypePojo.DineIn(
                    id = request.orderId.toString(),
                    checks = listOf(),
                    seatingStatus = CheckoutTypePojo.DineIn.SeatingStatus.DRAFT
                )
            )

            // The server is asked for check details only when the local order already knows this
            // check. Otherwise an empty ACTIVE DINE_IN placeholder with the same id is built, so a
            // basket can still be stored.
            val checkDetailsResponse: CheckDetailsResponse = if (courseCheck != null) {
                restaurantRepository.getCheckDetailsV2(checkDetailsRequest)
            } else {
                CheckDetailsResponse(
                    input = CourseCheck(
                        courses = null,
                        status = CourseCheckStatus.ACTIVE,
                        tab = null,
                        id = request.orderId.toString(),
                        seatingId = tableOrder.tableId,
                        checks = listOf(),
                        pickupTime = null,
                        payment = null,
                        tip = null,
                        total = null,
                        receiptNote = null,
                        checkoutType = "DINE_IN",
                        vendorGatewayToken = null,
                        createdAt = null,
                        updatedAt = null
                    ),
                    gatewayMetadata = null,
                    output = GetSeatingV2Response()
                )
            }

            // Basket items come from the local table order, not from the check details.
            val customerBasket = CustomerBasket(
                items = tableOrderDataSource.getTableOrder().items,
                checkDetailsResponse = checkDetailsResponse,
                source = tableOrderDataSource
            )

            // Any basket stored earlier is overwritten.
            basketRepository.setBasket(customerBasket)

            emit(
                GetOrderDetailsResult(
                    tableOrder = tableOrder,
                    restaurant = restaurant.toBasketRestaurant()
                )
            )
        }
    }
}
