/*
 * Exposes a FeatureComponent to implementers under the name navigator2.
 */
package com.lorlalin.shared.features.registration

import app.ui.injection.FeatureComponent

interface NavigatorProvider {
    val navigator2: FeatureComponent
}
