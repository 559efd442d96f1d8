/*
 * Interface with no members, which NoContentView extends.
 */
package com.lorlalin.shared.features.content

interface ContentContract
