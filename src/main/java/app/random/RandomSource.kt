/*
 * Makes a Kotlin Random that also supplies a java.util.Random view.
 */
package app.random

import kotlin.random.Random

abstract class RandomSource : Random() {
    abstract fun javaRandom(): java.util.Random
}
