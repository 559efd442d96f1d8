package range

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
class IntRangeIterator(first: Int, private val end: Int, private val step: Int) : IntIterator() {
    /**
     * The direction of step decides the test, so first=5, end=1, step=-1 has elements but the same
     * bounds with step=1 do not.
     */
    private var hasRemaining = if (step > 0) first <= end else first >= end
    private var next = if (hasRemaining) first else end

    override fun hasNext(): Boolean = hasRemaining

    override fun nextInt(): Int {
        val value = next
        // Reaching end clears hasRemaining instead of adding step, so next never overflows when
        // end is Int.MAX_VALUE.
        if (value == end) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        }
        else {
            next += step
        }
        return value
    }
}
