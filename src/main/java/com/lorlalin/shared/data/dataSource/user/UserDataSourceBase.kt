/*
 * Declares a suspending logout operation for user data sources.
 */
package com.lorlalin.shared.data.dataSource.user

interface UserDataSourceBase {
    suspend fun logout(): Unit
}
