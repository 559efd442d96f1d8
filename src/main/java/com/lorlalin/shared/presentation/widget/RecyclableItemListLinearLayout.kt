/*
 * Shows a list of strings as vertically stacked text rows, one inflated discount-item view per
 * string.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

class RecyclableItemListLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

  init {
    orientation = VERTICAL
  }

  private val viewCache = SparseArray<View>()
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  fun setItemList(itemList: List<String>) {
    // Each call replaces all previous rows; an empty list leaves the layout with no children.
    viewCache.clear()
    removeAllViews()
    for (i in itemList.indices) {
      val v = inflater.inflate(R.layout.list_item_discount, this, false) as TextView
      v.text = itemList[i]
      addView(v)
    }
  }
}
