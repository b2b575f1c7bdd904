/*
 * Forwards the Forage JS calls to ForageService, adding the merchant ID and session token that
 * setup saved. That context lives in the global ForageContextHolder, so every module instance
 * shares it, and creating any module clears it. Setup must therefore come after creation and
 * before the other calls.
 */
package forage

import com.gopuff.reactnative.forage.CapturePaymentParams
import com.gopuff.reactnative.forage.CheckBalanceParams
import com.gopuff.reactnative.forage.ForageSetupParams
import com.gopuff.reactnative.forage.TokenizeEBTCardParams
import expo.modules.kotlin.exception.CodedException
import forage.sdk.ForageService

class ForageModule : ForageModuleBase() {
    override fun onCreate() {
        ForageContextHolder.context = null
    }

    override suspend fun setup(params: ForageSetupParams) {
        ForageContextHolder.context = ForageContext(params.merchantId, params.sessionToken)
    }

    override suspend fun tokenizeEBTCard(params: TokenizeEBTCardParams) = forageContext.let {
        ForageService.tokenizeEBTCard(it.merchantId, it.sessionToken, params.cardNumber)
    }

    override suspend fun checkBalance(params: CheckBalanceParams) = forageContext.let {
        ForageService.checkBalance(it.merchantId, it.sessionToken, params.paymentMethodRef, params.pin)
    }

    override suspend fun capturePayment(params: CapturePaymentParams) = forageContext.let {
        ForageService.capturePayment(it.merchantId, it.sessionToken, params.paymentMethodRef, params.pin, params.amount)
    }

    /**
     * Every failure rejects with this one code but keeps the original message and cause, such as
     * ForageService's "Invalid PIN".
     */
    override fun convertException(exception: Exception) =
        CodedException("E_FORAGE_UNKNOWN_ERROR", exception.message, exception)
}
