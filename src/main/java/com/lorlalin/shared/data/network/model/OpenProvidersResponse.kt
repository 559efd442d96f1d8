/*
 * Gives a list of open-provider items its own response type.
 */
package com.lorlalin.shared.data.network.model

import app.model.OpenProviderResponseItem

import java.util.ArrayList

class OpenProvidersResponse : ArrayList<OpenProviderResponseItem>()
