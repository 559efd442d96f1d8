package extensions

import android.os.Bundle
import com.lorlalin.shared.navigation.FlowData

/**
 * A screen's arguments holding this flow data under "extra_flow_data", the key the screens read.
 */
fun FlowData.toBundle(): Bundle = Bundle().also { it.putParcelable("extra_flow_data", this) }
