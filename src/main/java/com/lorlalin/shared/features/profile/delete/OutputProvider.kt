/*
 * Supplies the handler for DeleteProfileOutput events, which may be null.
 */
package com.lorlalin.shared.features.profile.delete

interface OutputProvider {
    fun getOutputHandler():((DeleteProfileOutput)-> Unit)?
}
