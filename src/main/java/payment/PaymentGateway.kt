package payment

/**
 * The gateway that card payments go through; SharedAppSettings picks it from the payment processor.
 */
enum class PaymentGateway {
    MonerisGateway, FreedomPayGateway, SquareGateway
}
