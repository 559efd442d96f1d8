/*
 * Marker interface with no members for use-case parameter types.
 */
package com.lorlalin.shared.features.help.usecase

interface UseCaseParams
