// Stand-in for Google Pay's wallet (com.google.android.gms:play-services-wallet, not served by Maven Central), a billing
// service: the app only passes PaymentData along, and no payment is ever made, so none is ever created.
package com.google.android.gms.wallet

class PaymentData private constructor()
