package payment

/**
 * The gateway that card payments go through; SharedAppSettings picks it from the payment processor.
 */
enum class PaymentGateway {
    MonerisGateway, FreedomPayGateway, SquareGateway;

    // The gateway's id in Google Pay's tokenization parameters, e.g. "moneris".
    fun gatewayName(): String = name.removeSuffix("Gateway").lowercase()
}
