/*
 * Declares the queries a type checker asks of a type representation, all phrased over marker
 * interfaces: constructor and parameter lookups, argument access, nullability, captured types,
 * bounds and classification flags. It extends TypeSubtypingContext, so the same object also
 * answers isSubtypeOf. Several results are inputs to other members, such as argument lists read
 * back through get and getArgumentListSize, and captured markers returned by getTypeBounds.
 */
package types

import kotlin.reflect.jvm.internal.impl.descriptors.p0_2
import kotlin.reflect.jvm.internal.impl.types.c0_2
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.c_2
import kotlin.reflect.jvm.internal.impl.types.d1_2
import kotlin.reflect.jvm.internal.impl.types.l_2
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import kotlin.reflect.jvm.internal.impl.types.q0_2
import kotlin.reflect.jvm.internal.impl.types.t_2
import kotlin.reflect.jvm.internal.impl.types.u0_2
import kotlin.reflect.jvm.internal.impl.types.w0_2

interface TypeSystemContext : TypeSubtypingContext {

    /**
     * The returned TypeParameterMarker values feed isInMethod and getParameterVariance.
     */
    fun typeParameters(constructor: TypeConstructorMarker): List<TypeParameterMarker>

    /**
     * Arguments can be read by index on a rigid or any marker, as a plain list, or through a
     * TypeArgumentListMarker.
     */
    fun getArgument(type: RigidTypeMarker, index: Int): TypeArgumentMarker

    fun getTypeSubstitution(type: RigidTypeMarker): l_2

    fun getCapturedArgumentType(type: CapturedTypeMarker): d1_2

    fun getErasedUpperBound(type: SimpleTypeMarker): u0_2

    fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterMarker

    fun isStarProjection(argument: TypeArgumentMarker): Boolean

    fun getCaptureStatus(type: CapturedTypeMarker): CaptureStatus

    /**
     * The returned list marker is read back through get and getArgumentListSize.
     */
    fun getArgumentList(type: RigidTypeMarker): TypeArgumentListMarker

    fun getArgumentsCount(type: TypeMarker): Int

    /**
     * The result is a RigidTypeMarker, so it can go straight back into the rigid-marker queries,
     * unlike the result of withNullability.
     */
    fun withoutNullability(type: RigidTypeMarker): RigidTypeMarker

    /**
     * Nullability is asked in separate forms: isNullableType takes any marker, while
     * isMarkedNullable and isDefinitelyNotNullType take rigid markers.
     */
    fun isNullableType(type: TypeMarker): Boolean

    fun isDenotable(constructor: TypeConstructorMarker): Boolean

    fun getSuperTypes(constructor: TypeConstructorMarker): Collection<TypeMarker>

    fun getSubstitutedType(type: TypeMarker): TypeMarker

    fun isInnerClass(constructor: TypeConstructorMarker): Boolean

    fun isInlineClass(constructor: TypeConstructorMarker): Boolean

    fun intersectTypes(types: ArrayList<*>): d1_2

    fun isNothingType(type: TypeMarker): Boolean

    fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean

    fun isPrimitiveArrayType(constructor: TypeConstructorMarker): Boolean

    fun get(list: TypeArgumentListMarker, position: Int): TypeArgumentMarker

    fun isError(type: RigidTypeMarker): Boolean

    fun isInlineClassType(constructor: TypeConstructorMarker): Boolean

    fun isDynamic(type: RigidTypeMarker): Boolean

    fun getTypeConstructor(type: RigidTypeMarker): q0_2

    fun getUpperBound(type: TypeMarker): c0_2

    /**
     * The CapturedTypeMarker returned here is the input for getCapturedArgumentType,
     * getCaptureStatus, isCapturedStarProjection, isProjectionNotNull and getCapturedConstructor.
     */
    fun getTypeBounds(type: RigidTypeMarker): CapturedTypeMarker

    fun isCapturedStarProjection(type: CapturedTypeMarker): Boolean

    fun asKotlinType(type: TypeSystemMarker): c0_2

    fun isNothingOrNullableNothing(type: TypeMarker): Boolean

    fun withNullability(type: RigidTypeMarker, nullable: Boolean): c0_2

    fun isIntegerLiteralType(type: RigidTypeMarker): Boolean

    fun getUnwrappedType(type: TypeMarker): c0_2

    fun getArgumentAt(type: TypeMarker, index: Int): TypeArgumentMarker

    fun getSimpleType(type: TypeSystemMarker): c0_2

    fun getTypeParameterDescriptor(type: FlexibleTypeMarker): p0_2

    /**
     * Takes the same CaptureStatus enum that getCaptureStatus reports for captured markers.
     */
    fun captureType(type: RigidTypeMarker, status: CaptureStatus): c0_2

    fun isMarkedNullable(type: RigidTypeMarker): Boolean

    fun getLowerBound(type: TypeMarker): c0_2

    fun createTypeProjection(argument: TypeArgumentMarker): d1_2

    fun getDeclaredType(type: TypeMarker): d1_2

    fun getTypeArguments(type: TypeMarker): List<TypeArgumentMarker>

    fun getCapturedConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor

    /**
     * Returns nothing, so any constraint it records lives in the implementing object's state.
     */
    fun addSubtypeConstraint(subType: RigidTypeMarker, superType: TypeConstructorMarker)

    /**
     * Both this and getParameterVariance report TypeVariance, the enum that toTypeVariance
     * produces from Variance.
     */
    fun getVariance(argument: TypeArgumentMarker): TypeVariance

    fun getTypeCheckerState(type: RigidTypeMarker): c_2

    /**
     * Both sides are TypeConstructorMarker, so flexible and simple markers can be compared here
     * too.
     */
    fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean

    fun isPrimitiveType(type: TypeMarker): Boolean

    fun isSingleClassifierType(type: RigidTypeMarker): Boolean

    fun getIntersectionType(type: RigidTypeMarker): Set<*>

    fun getArgumentListSize(list: TypeArgumentListMarker): Int

    fun getIntersectedType(type: ClassicTypeMarker): c0_2

    fun isStubTypeConstructor(constructor: TypeConstructorMarker): Boolean

    /**
     * The result is nullable, so callers must handle a type that yields no alias.
     */
    fun getTypeAlias(type: TypeMarker): w0_2?

    fun getType(type: TypeMarker): t_2

    fun isInMethod(parameter: TypeParameterMarker, constructor: TypeConstructorMarker): Boolean

    fun getParameterVariance(parameter: TypeParameterMarker): TypeVariance

    fun isDefinitelyNotNullType(type: RigidTypeMarker): Boolean

    fun isProjectionNotNull(type: CapturedTypeMarker): Boolean

    fun isCapturedType(type: TypeMarker): Boolean

    fun getConstructor(type: TypeMarker): q0_2

    fun isCapturedTypeFromSubtyping(type: TypeMarker): Boolean

    fun getTypeParametersCount(constructor: TypeConstructorMarker): Int

    fun isStubType(type: RigidTypeMarker): Boolean
}
