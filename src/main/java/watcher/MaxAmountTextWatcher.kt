package watcher

import android.text.Editable
import android.text.TextWatcher
import money.MaxAmountConfig

/** Caps a typed amount: a number above the config's maximum is replaced by the maximum, handed to [output]. */
class MaxAmountTextWatcher(
    private val config: MaxAmountConfig,
    private val output: (String) -> Unit,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val amount = s?.toString()?.toBigDecimalOrNull() ?: return
        if (amount > config.maxAmount) output(config.maxAmount.stripTrailingZeros().toPlainString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
