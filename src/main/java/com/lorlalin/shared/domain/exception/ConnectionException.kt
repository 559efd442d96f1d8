/*
 * Wraps an IOException as its cause, so existing IOException handlers still catch it.
 */
package com.lorlalin.shared.domain.exception

import java.io.IOException

class ConnectionException(private val ex: IOException) : IOException(ex)
