package classIds

/**
 * Identifies a declaration by its package, an optional outer id and its name.
 */
data class ClassId(
    val packageName: FqName,
    val outerClassId: FqName? = null,
    val relativeClassName: TypeHolder,
    val localClassId: FqName? = null
) {
    /**
     * Leaves both outerClassId and localClassId null.
     */
    constructor(packageName: FqName, relativeClassName: TypeHolder) : this(packageName, null, relativeClassName)

    companion object {

        init {
            FqName.topLevel(ReservedNames.LOCAL)
        }
    }

    /**
     * Path-like representation: the package with '/' separators, then '/',
     * then the outer id followed by '.' if present, then the name.
     */
    override fun toString(): String {
        // localClassId is not printed, so two ids differing only in it print alike yet are not
        // equal.
        return buildString {
            // Only the package dots become slashes; dots inside the outer id and the name are
            // kept.
            append(packageName.asString().replace('.', '/'))
            append("/")
            outerClassId?.let { append(it).append(".") }
            append(relativeClassName)
        }
    }
}
