package range

/**
 * A closed range defined by its [start] and [endInclusive] values.
 *
 * A range contains all values greater than or equal to [start] and less than or equal to [endInclusive].
 */
public interface ClosedRange<T : Comparable<T>> : Bounded<T> {
    /**
     * Checks whether [a] is less than or equal to [b].
     */
    public fun lessThanOrEqual (a: T, b: T): Boolean

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its end value is less than start value.
     */
    public fun isEmpty(): Boolean
}
