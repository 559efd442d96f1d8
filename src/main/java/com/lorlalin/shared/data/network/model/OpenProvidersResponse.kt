package com.lorlalin.shared.data.network.model

import app.model.OpenProviderResponseItem

import java.util.ArrayList

/**
 * Adds no members and behaves exactly as an ArrayList of items.
 */
internal class OpenProvidersResponse : ArrayList<OpenProviderResponseItem>()
