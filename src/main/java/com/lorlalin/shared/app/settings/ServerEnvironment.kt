/*
 * Server environment choices, with UNSPECIFIED first, at ordinal zero.
 */
package com.lorlalin.shared.app.settings

enum class ServerEnvironment {
    UNSPECIFIED,
    STAGING,
    DEMO,
    UAT,
    PROD
}
