/*
 * A Gson type token that lets a JSON array parse as a List<AccessCode>.
 */
package com.lorlalin.shared.app.settings

import com.google.gson.reflect.TypeToken
import com.lorlalin.shared.data.ui.AccessCode

class UiItemListType : TypeToken<List<AccessCode>>()
