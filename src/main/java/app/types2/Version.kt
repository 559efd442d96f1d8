package app.types2

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {

    companion object {
        val VERSION_1_9_10 = Version(1, 9, 10);
    }

    /** Packed form used for comparison: major, minor and patch,
     * each in the range of an unsigned byte.
     */
    val packed: Int

    init {
        // Limiting each part to 0..255 keeps it in its own byte, so packed order matches version
        // order.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Example: 1.9.10 packs to 0x01090A = 67850.
        packed = (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Packed values stay under 2^24, so the subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int =
        packed - other.packed

    override fun equals(other: Any?): Boolean = other is Version && packed == other.packed

    override fun hashCode(): Int = packed

    override fun toString() = "$major.$minor.$patch"
}
