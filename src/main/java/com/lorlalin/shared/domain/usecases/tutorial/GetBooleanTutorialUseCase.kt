/*
 * Reads one boolean tutorial flag from the repository as a cold flow that emits a single Result2.
 * That result is either a success wrapping the entry or a failure built by toFailure.
 */
package com.lorlalin.shared.domain.usecases.tutorial

import app.api2.Result2
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class GetBooleanTutorialUseCase(
	private val repo: TutorialRepository,
	dispatcher: CoroutineDispatcher
) : FlowUseCase<GetBooleanTutorialUseCase.GetBooleanTutorialRequest, GetBooleanTutorialUseCase.GetBooleanTutorialResult>(dispatcher) {

	/**
	 * defaultValue is passed to the repository as the value to use when the key has nothing
	 * stored.
	 */
	data class GetBooleanTutorialRequest(val key: String, val defaultValue: Boolean = false)

	data class GetBooleanTutorialResult(val entry: TutorialEntry.BooleanEntry)

	override fun execute(parameters: GetBooleanTutorialRequest): Flow<Result2<GetBooleanTutorialResult>> =
		flow {
			try {
				val e = repo.getBoolean(parameters.key, parameters.defaultValue)
				emit(Result2.Success(GetBooleanTutorialResult(e)))
			} catch (e: CancellationException) {
			    throw e
			} catch (e: Exception) {
				emit(toFailure(e))
			}
		}
}
