package app.functions

import androidx.compose.runtime.Composer
import kotlin.Function

interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R> {
    /**
     * invoke takes Any? arguments, a Composer? fifth and an Int? sixth, and returns Any?.
     */
    fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Composer?, p6: Int?): Any?
}
