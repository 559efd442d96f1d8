/*
 * Persists a tutorial entry through the repository on the UseCase base's dispatcher and returns
 * that same entry.
 */
package com.lorlalin.shared.domain.usecases.tutorial

import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class SetTutorialStateUseCase(
	private val repo: TutorialRepository,
	dispatcher: CoroutineDispatcher
) : UseCase<SetTutorialStateUseCase.SetTutorialStateRequest, SetTutorialStateUseCase.SetTutorialStateResult>(dispatcher) {

	data class SetTutorialStateRequest(val entry: TutorialEntry)

	data class SetTutorialStateResult(val entry: TutorialEntry)

	override fun execute(parameters: SetTutorialStateRequest): SetTutorialStateResult {
		val entry = parameters.entry
		/**
		 * Any exception from save propagates before a result is built.
		 */
		repo.save(entry)
		return SetTutorialStateResult(entry)
	}
}
