/*
 * Request marker for fetching badges; it carries no data of its own.
 */
package com.lorlalin.shared.domain.usecases

object GetBadgesRequest
