package range

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), Bounded<Int> {
    /**
     * The bounds read first and last from IntProgression, so start and endInclusive always match
     * the progression.
     */
    override val start: Int get() = first

    override val endInclusive: Int get() = last

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    operator fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Checks whether the range is empty.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges are equal whatever their bounds, which is why hashCode returns -1 for
     * every empty range.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    /**
     * EMPTY is empty because its first, 1, is greater than its last, 0.
     */
    companion object {
        /** An empty range of values of type Int. */
        @JvmField
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
