/*
 * Reports whether campus contact is enabled by reading the repository's enabled flag on every
 * execute call; the UnitSingleton parameter is ignored.
 */
package com.lorlalin.shared.domain.usecases

import app.types2.UnitSingleton
import com.lorlalin.campus.features.help.data.CampusContactRepositoryImpl
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetCampusContactUseCase(
    private val repository: CampusContactRepositoryImpl,
    dispatcher: CoroutineDispatcher
) : UseCase<UnitSingleton, Boolean>(dispatcher) {
    override fun execute(parameters: UnitSingleton): Boolean {
        return repository.enabled
    }
}
