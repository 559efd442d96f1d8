package autofill

class AutofillState {

    // Carries no state, so any two instances are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutofillState) return false
        return true
    }

    // Hashing is not supported for this type.
    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
