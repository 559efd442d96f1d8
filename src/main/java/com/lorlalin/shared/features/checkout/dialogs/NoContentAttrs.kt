package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

// The empty-state view's styleables, read by index (NoContentViewImpl).
val noContentViewAttrs: IntArray = R.styleable.NoContentView_Layout
val graphicViewAttrs: IntArray = R.styleable.GraphicView_Layout
