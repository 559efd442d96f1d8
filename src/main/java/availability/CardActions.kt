package availability

import com.lorlalin.shared.data.network.model.PaymentCardAction
import com.lorlalin.shared.data.network.model.PaymentCardProgram

/** The actions a card's program offers (its settings screen lists them; CardLookupCollector). */
fun availableActions(program: PaymentCardProgram): List<PaymentCardAction> = program.paymentCardActions.orEmpty()
