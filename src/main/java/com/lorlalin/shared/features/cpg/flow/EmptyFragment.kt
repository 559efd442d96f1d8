/*
 * A fragment with no content or behaviour beyond Fragment itself.
 */
package com.lorlalin.shared.features.cpg.flow

import androidx.fragment.app.Fragment

internal class EmptyFragment : Fragment()
