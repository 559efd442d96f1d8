/*
 * Converts sizes between dp, sp and px using a density argument, and adds small helpers that
 * update a Compose node, build a RealmException, build a one-entry class map, return one-element
 * service iterators and check string pairs. No member keeps state; each works only on its
 * arguments.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.os.Parcel
import androidx.compose.runtime.Updater
import androidx.compose.runtime.u0_2
import androidx.compose.ui.platform.h1_2
import androidx.fragment.app.Fragment
import com.lorlalin.shared.features.checkout.dialogs.CheckoutDialogUtils
import io.realm.exceptions.RealmException
import io.realm.internal.OsList
import io.realm.internal.Row
import kotlinx.coroutines.u_2
import java.util.ServiceConfigurationError


// Out of the build: the members of SignUpInteropHelpers that are copies of library internals
// (Compose unit conversions and node updater, a Realm close, coroutines and Firebase service
// loaders, Kotlin intrinsics), written against their obfuscated names; nothing in the app calls
// them, and the libraries run their own. See README "Left out of the build".
internal object SignUpInteropHelpersLibraryCopies {
    inline fun dpToIntPx(dp: Float, density: p0.b_2): Int {
        // A NaN result is not infinite, so it goes through the rounding call rather than to
        // Int.MAX_VALUE.
        val px = density.g0(dp)
        // Infinite values map to Int.MAX_VALUE instead of being rounded.
        return if (px.isInfinite()) Int.MAX_VALUE else j4.d.j(px)
    }

    inline fun toPxSize(dpSize: Long, density: p0.b_2): Long {
        // The constant y.f_2.c is compared by value and mapped to p0.f_2.c without conversion.
        // toDpSize does the reverse mapping.
        return if (dpSize != y.f_2.c) {
            i7.a_2.q(
                density.X(y.f_2.d(dpSize)),
                density.X(y.f_2.b(dpSize))
            )
        } else {
            p0.f_2.c
        }
    }

    fun spToPx(sp: Long, density: p0.b_2): Float {
        if (!p0.k_2.a(p0.j_2.b(sp), 4294967296L)) {
            throw IllegalStateException("Only Sp can convert to Px")
        }

        // The value from p0.j_2.c is multiplied by two density factors. toSpFromPx divides by the
        // same product, so the two functions undo each other.
        return p0.j_2.c(sp) * density.c0() * density.getDensity()
    }

    fun toDpSize(pxSize: Long, density: p0.b_2): Long {
        return if (pxSize != p0.f_2.c) {
            CheckoutDialogUtils.packSize(
                density.g0(p0.f_2.b(pxSize)),
                density.g0(p0.f_2.a(pxSize))
            )
        } else {
            y.f_2.c
        }
    }

    fun toSpFromPx(px: Float, density: p0.b_2): Long {
        val textSpSize = px / (density.c0() * density.getDensity())

        return i7.a_2.q1(4294967296L, textSpSize)
    }

    fun createComposeNode(
        composer: androidx.compose.runtime.d,
        target: h1_2,
        block: hh.p_2<*, *, *>,
        wrapped: androidx.compose.runtime.d
    ): u0_2<androidx.compose.runtime.d> {
        // Updater.b runs before composer.h(). The returned holder wraps the wrapped argument, not
        // the composer.
        Updater.b(composer, target, block)
        composer.h()
        return u0_2(wrapped)
    }

    fun createAndCloseRealm(osSharedRealm: io.realm.a_2, message: String?): RealmException {
        osSharedRealm
            .c()

        // The exception is returned rather than thrown, so the caller decides whether to throw it
        // after c() has run.
        return RealmException(message)
    }

    fun newClassMap(cls: Class<*>?, defaultFactory: com.google.firebase.encoders.proto.a_2?): HashMap<Class<*>?, Any?> {
        val map = HashMap<Class<*>?, Any?>()
        // HashMap accepts a null key, so a null cls still yields a one-entry map.
        map[cls] = defaultFactory

        return map
    }

    fun loadMainDispatcherIterator(): Iterator<u_2> = try {
        listOf<u_2>(kotlinx.coroutines.android.b_2()).iterator()
    } catch (e: Throwable) {
        // Any Throwable, including errors, is rethrown as ServiceConfigurationError with the
        // original message and cause.
        throw ServiceConfigurationError(e.message, e)
    }

    fun checkStringPairs(
        str1: String?,
        value1: String?,
        str2: String?,
        value2: String?,
        str3: String?,
        value3: String?,
    ) {
        // The pairs are checked in order, so a throw on the first pair skips the other two.
        kotlin.jvm.internal.f_2.g(str1, value1)
        kotlin.jvm.internal.f_2.g(str2, value2)
        kotlin.jvm.internal.f_2.g(str3, value3)
    }

    val Iterable: Iterator<kotlinx.coroutines.internal.j_2>
        get() = try {
            listOf<kotlinx.coroutines.internal.j_2>(kotlinx.coroutines.android.a_2()).iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
}
