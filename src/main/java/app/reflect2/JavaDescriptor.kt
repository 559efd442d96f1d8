package app.reflect2

import kotlin.reflect.jvm.internal.impl.descriptors.k0_2
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.m_2

/** Element that exposes its backing reflection structure. */
interface JavaDescriptor: k0_2 {

    /**
     * Callers must handle a null reflection structure.
     */
    fun getReflectType(): m_2?

}
