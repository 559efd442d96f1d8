/*
 * Body for sending a digital asset, written by Gson under the SerializedName keys.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * The properties are private vars with no accessors, so outside code cannot change them after
 * construction. payments is a non-null Double sent as InitialAmount, and digitalAsset and
 * deliveryDate are sent as DigitalAssetName and DeliveryDateTime.
 */
class SendDigitalAssetRequest(@SerializedName("ProgramId") private var programId: Int?,
                              @SerializedName("InitialAmount") private var payments: Double,
                              @SerializedName("Message") private var message: String,
                              @SerializedName("ReloadData") private var reloadData: PaymentUnitRequest?,
                              @SerializedName("Receiver") private var receiver: Person?,
                              @SerializedName("Sender") private var sender: Person?,
                              @SerializedName("DeliveryDateTime") private var deliveryDate: String? ,
                              @SerializedName("CurrencyCode") private var currencyCode: String? ,
                              @SerializedName("DigitalAssetName") private var digitalAsset: String?)
