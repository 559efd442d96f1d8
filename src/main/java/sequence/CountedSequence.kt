/*
 * Pairs a sequence with an Int count exposed alongside it.
 */
package sequence

interface CountedSequence<T> {
    val sequence: Sequence<T>
    val count: Int
}
