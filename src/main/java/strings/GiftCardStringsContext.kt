package strings

import android.content.Context
import app.strings.GiftCardStrings
import app.strings.GiftCardStringsProvider

// The gift-card strings for this context (the auto-reload receipt's form of GiftCardStringsProvider.provide)
fun Context.provide(): GiftCardStrings = GiftCardStringsProvider.provide(this)
