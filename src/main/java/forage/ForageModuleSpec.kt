/*
 * JS-facing Forage calls, made in this order: onCreate, then setup, then tokenizing a card into a
 * payment ref, which the balance check and the payment capture take together with a PIN.
 */
package forage

import com.gopuff.reactnative.forage.CapturePaymentParams
import com.gopuff.reactnative.forage.CheckBalanceParams
import com.gopuff.reactnative.forage.ForageSetupParams
import com.gopuff.reactnative.forage.TokenizeEBTCardParams

interface ForageModuleSpec {
    fun onCreate()
    suspend fun setup(params: ForageSetupParams)
    suspend fun tokenizeEBTCard(params: TokenizeEBTCardParams): String
    suspend fun checkBalance(params: CheckBalanceParams): Double
    suspend fun capturePayment(params: CapturePaymentParams): String
}
