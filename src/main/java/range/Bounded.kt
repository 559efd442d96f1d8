package range

/**
 * Represents a range of values (for example, numbers or characters).
 */
public interface Bounded<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    public val start: T

    /**
     * The maximum value in the range (inclusive).
     */
    public val endInclusive: T
}
