/*
 * Contract for items shown with a name, priority and children summary.
 */
package com.lorlalin.shared.data.ui

public interface Describable {
    val name: String
    val priority: Int
    val childrenPresentation: String
}
