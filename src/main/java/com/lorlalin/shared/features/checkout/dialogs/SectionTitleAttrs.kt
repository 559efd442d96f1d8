package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

// The section title's styleable attributes (values/attrs_menus.xml), read by index.
val sectionTitleAttrs: IntArray = R.styleable.SectionTitleView
