/*
 * Empty singleton passed as the FAQ use case's parameter object.
 */
package com.lorlalin.shared.features.faq

object FAQDefaults {
}
