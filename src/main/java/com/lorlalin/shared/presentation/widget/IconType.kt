/*
 * Two icon kinds, warning and info, carrying no data.
 */
package com.lorlalin.shared.presentation.widget

enum class IconType {
    WARNING, INFO;
}
