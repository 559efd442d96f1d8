package annotations

/**
 * Marks a parameter that holds a list of record ids.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class IdList
