/*
 * Builds the data for the mobile pay screen as a flow. It reads the customer's code, checks
 * whether a stored credit card exists, and renders the code as a CODE_128 barcode bitmap. The flow
 * emits Loading and then one Success holding the card flag, the bitmap and the raw code. The
 * nested result class is that payload, which the view model unpacks.
 */
package com.lorlalin.shared.features.mobile_pay

import android.graphics.Bitmap
import app.api2.Result2
import com.google.zxing.BarcodeFormat
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.BarcodeParams
import com.lorlalin.shared.util.BarcodeRenderer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class GetCustomerCodeUseCase(
    private val userRepository: UserDataSource,
    private val barcodeWriter: BarcodeRenderer,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<Unit, GetCustomerCodeUseCase.CustomerCreditCardsResult>(dispatcher) {

    override fun execute(parameters: Unit): Flow<Result2<CustomerCreditCardsResult>> = flow {
        // This read happens outside the try, so a failure here does not become a fallback result
        // and reaches the flow's collector instead.
        val number = userRepository.getCustomer().customerCode

        try {
            emit(Result2.Loading)
            // This is true only if some method is Credit with a cardId other than -1; an empty
            // list gives false.
            val isHasCardInVault = userRepository.getAvailablePaymentMethods(false, false, false, null).any { paymentMethod ->
                paymentMethod.paymentMethod == PaymentMethodType.Credit &&
                        paymentMethod.cardId != -1
            }

            // A null customer code gives a null barcode, and nothing is rendered.
            val barcode = number?.let { code ->
                barcodeWriter.renderBitmap(
                    code,
                    BarcodeParams(format = BarcodeFormat.CODE_128),
                )
            }
            emit(
                Result2.Success(
                    CustomerCreditCardsResult(
                        isHasCardInVault = isHasCardInVault,
                        barcode = barcode,
                        number = number,
                    )
                )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the catch below does not swallow it and keep the
            // cancelled flow emitting.
            throw e
        } catch (e: Exception) {
            // On failure the barcode is still shown, treating the customer as having a card
            val barcode = number?.let { code ->
                barcodeWriter.renderBitmap(
                    code,
                    BarcodeParams(format = BarcodeFormat.CODE_128),
                )
            }
            emit(
                Result2.Success(
                    CustomerCreditCardsResult(
                        isHasCardInVault = true,
                        barcode = barcode,
                        number = number,
                    )
                )
            )
        }

    }

    data class CustomerCreditCardsResult(
        val isHasCardInVault: Boolean,
        val barcode: Bitmap?,
        val number: String?,
    )
}
