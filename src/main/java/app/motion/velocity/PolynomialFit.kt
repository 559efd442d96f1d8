package app.motion.velocity

/**
 * Coefficients of a fitted polynomial together with the confidence of the fit.
 *
 * @property coefficients the coefficients of the polynomial
 * @property confidence the confidence in the fit
 */
class PolynomialFit(coefficients: ArrayList<Float>, val confidence: Float) {
    /**
     * This stores the caller's ArrayList itself and exposes it through the read-only List type.
     */
    val coefficients: List<Float> = coefficients

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PolynomialFit) return false
        // List equality compares the elements in order.
        if (coefficients != other.coefficients) return false
        // The confidences are compared as primitive floats, so a NaN confidence never equals
        // another instance.
        if (confidence != other.confidence) return false
        return true
    }

    override fun hashCode(): Int {
        var result = coefficients.hashCode()
        result = 31 * result + confidence.hashCode()
        return result
    }

    override fun toString(): String =
        "PolynomialFit(coefficients=$coefficients, " + "confidence=$confidence)"
}
