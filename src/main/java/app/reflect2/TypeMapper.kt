package app.reflect2

import uh.i_2
import zh.l_2

/**
 * Provide a means of parsing with a class loader's lookups.
 */
interface TypeMapper {
    /**
     * The return type is non-null, so implementations must produce a result for every input.
     */
    fun mapClass(classId: l_2): i_2.a_2

}
