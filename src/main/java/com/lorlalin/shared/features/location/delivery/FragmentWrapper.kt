/*
 * Holds one BaseFragment reference inside a plain holder class.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.presentation.BaseFragment

class FragmentWrapper(val fragment: BaseFragment)
