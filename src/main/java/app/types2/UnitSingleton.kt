package app.types2

/** Singleton whose string form is "kotlin.Unit". */
object UnitSingleton {
    /**
     * Matches the string form of Kotlin's Unit object.
     */
    override fun toString(): String = "kotlin.Unit"
}
