package converters

import com.lorlalin.shared.data.network.model.MetaDataResponse
import com.lorlalin.shared.data.network.request.CurbsideDataRequest
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.MetaData

/** The customer's vehicle as an order request carries it. */
fun toCurbsideDataRequest(data: CurbsideData) =
    CurbsideDataRequest(data.id, data.carPlateNumber, data.carMakeAndColor, data.otherDetails)

/** Entries without a key are dropped and a missing value becomes "". */
fun toMetaDataList(metaData: List<MetaDataResponse>): List<MetaData> =
    metaData.mapNotNull { m -> m.key?.let { MetaData(it, m.value.orEmpty()) } }
