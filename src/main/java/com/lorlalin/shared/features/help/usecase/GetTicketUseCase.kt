package com.lorlalin.shared.features.help.usecase

/**
 * Prepares the support ticket for a help or contact request.
 */
interface GetTicketUseCase
