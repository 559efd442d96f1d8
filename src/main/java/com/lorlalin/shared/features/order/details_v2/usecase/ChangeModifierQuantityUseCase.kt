/*
 * Checks a requested quantity for one modifier option against the tree and, only if it passes,
 * writes it into the tree, reporting progress as a flow. Each collection emits Loading first and
 * then one final result. A rejected quantity is not a failure: it comes back as Success carrying
 * the validation error, while a thrown exception becomes the failure result.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import app.api2.Result2
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface ChangeModifierQuantityUseCase {
    class Impl(
        dispatcher: CoroutineDispatcher
    ) : FlowUseCase<ChangeModifierQuantityUseCaseRequest, ChangeModifierQuantityUseCaseResult>(dispatcher),
        ChangeModifierQuantityUseCase {

        override fun execute(parameters: ChangeModifierQuantityUseCaseRequest): Flow<Result2<ChangeModifierQuantityUseCaseResult>> {
            return flow {
                emit(Result2.Loading)
                val result: Result2<ChangeModifierQuantityUseCaseResult> = try {
                    // A non-null value means the quantity was rejected, so setQuantity is skipped
                    // and the tree is not touched by this call.
                    val err = parameters.tree.validateQuantity(parameters.node, parameters.quantity, null)
                    if (err != null) {
                        Result2.Success(
                            ChangeModifierQuantityUseCaseResult(
                                parameters.tree,
                                parameters.node,
                                ModifierValidationError(parameters.node, err)
                            )
                        )
                    } else {
                        // Reached only after validation passed, so the result below carries a null
                        // error.
                        parameters.tree.setQuantity(parameters.node, parameters.quantity, parameters.halfPart, false)

                        Result2.Success(
                            ChangeModifierQuantityUseCaseResult(
                                parameters.tree, parameters.node, null
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from either tree call end up here.
                    e.toFailure()
                }
                emit(result)
            }
        }
    }
}
