/*
 * Records that the Forage module's JS calls arrive as. Each @Field is filled from the matching key
 * of the JS object, and a key that is left out keeps its empty or zero default.
 */
package com.gopuff.reactnative.forage

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class ForageSetupParams : Record {
    @Field val merchantId: String = ""
    @Field val sessionToken: String = ""
}

class TokenizeEBTCardParams : Record {
    @Field val cardNumber: String = ""
}

class CheckBalanceParams : Record {
    @Field val paymentMethodRef: String = ""
    @Field val pin: String = ""
}

class CapturePaymentParams : Record {
    @Field val paymentMethodRef: String = ""
    @Field val pin: String = ""
    @Field val amount: Double = 0.0
}
