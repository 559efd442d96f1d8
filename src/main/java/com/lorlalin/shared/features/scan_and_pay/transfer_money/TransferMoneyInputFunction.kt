package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyInput
import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Lets a SingleEventLiveData be passed wherever a plain (TransferMoneyInput) -> Unit is expected.
 */
internal class TransferMoneyInputFunction(
    private val receiver: SingleEventLiveData<TransferMoneyInput>
) : (TransferMoneyInput) -> Unit {
    override fun invoke(p1: TransferMoneyInput) = receiver.setValue(p1)
}
