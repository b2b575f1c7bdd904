// Stand-in for the Forage Android SDK and its EBT payment service, which no registry here serves:
// cards and balances kept in memory, requests checked as the service checks them.
package forage.sdk

import java.util.UUID

object ForageService {
    private val cards = mutableMapOf<String, String>()
    private val balances = mutableMapOf<String, Double>()

    fun tokenizeEBTCard(merchantId: String, sessionToken: String, cardNumber: String): String {
        requireSession(merchantId, sessionToken)
        require(cardNumber.matches(Regex("\\d{16,19}"))) { "Invalid card number" }
        return "pm_${UUID.randomUUID()}".also { cards[it] = cardNumber }
    }

    fun checkBalance(merchantId: String, sessionToken: String, paymentMethodRef: String, pin: String): Double {
        requireSession(merchantId, sessionToken)
        val card = requireNotNull(cards[paymentMethodRef]) { "Unknown payment method" }
        require(pin.matches(Regex("\\d{4}"))) { "Invalid PIN" }
        return balances[card] ?: 0.0
    }

    fun capturePayment(merchantId: String, sessionToken: String, paymentMethodRef: String, pin: String, amount: Double): String {
        val balance = checkBalance(merchantId, sessionToken, paymentMethodRef, pin)
        require(amount <= balance) { "Insufficient SNAP balance" }
        balances[cards.getValue(paymentMethodRef)] = balance - amount
        return "pay_${UUID.randomUUID()}"
    }

    /** The card issuer's part: adds SNAP benefits to a card. */
    fun fund(cardNumber: String, amount: Double) {
        balances[cardNumber] = (balances[cardNumber] ?: 0.0) + amount
    }

    private fun requireSession(merchantId: String, sessionToken: String) =
        require(merchantId.isNotBlank() && sessionToken.isNotBlank()) { "Missing merchantId or sessionToken" }
}
