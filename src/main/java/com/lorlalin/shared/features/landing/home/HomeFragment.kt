/*
 * Abstract base joining BaseFragment and HomeActionListener, adding no members of its own.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.presentation.BaseFragment

abstract class HomeFragment : BaseFragment(), HomeActionListener {

}
