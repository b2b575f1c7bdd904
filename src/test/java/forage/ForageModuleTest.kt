/*
 * Tests ForageModule through the stub host against the in-memory ForageService. Setup stores the
 * context, the calls return refs and balances, and failures reject with E_FORAGE_UNKNOWN_ERROR and
 * leave a trace.
 */
package forage

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.CodedException
import forage.sdk.ForageService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ForageModuleTest {
    private val host = AppContext(null).apply { load(ForageModule()) }
    /**
     * ForageService keeps balances across tests, so each test funds a fresh number. It is built
     * from nanoTime's digits, left-padded with 5s to sixteen, and funded with 100.0.
     */
    private val card = "${System.nanoTime()}".padStart(16, '5').also { ForageService.fund(it, 100.0) }

    private fun call(function: String, vararg args: Pair<String, Any>) =
        runBlocking { host.call("ForageModule", function, mapOf(*args)) }

    private fun setup() = call("setup", "merchantId" to "m1", "sessionToken" to "s1")

    private fun tokenize() = call("tokenizeEBTCard", "cardNumber" to card) as String

    private fun balance(ref: String) = call("checkBalance", "paymentMethodRef" to ref, "pin" to "1234")

    /**
     * Yields the rejection's code and message as a pair.
     */
    private fun rejection(block: () -> Any?) = assertThrows(CodedException::class.java) { block() }.let { it.code to it.message }

    @Test
    fun setupMakesTheCurrentContext() {
        setup()
        assertEquals(ForageContext("m1", "s1"), ForageContextHolder.current())
        assertEquals(listOf("call setup"), ShadowLog.getLogsForTag("ForageModule").map { it.msg })
    }

    @Test
    fun tokenizeEBTCardReturnsTheCardsRef() {
        setup()
        assertEquals(100.0, ForageService.checkBalance("m1", "s1", tokenize(), "1234"), 0.0)
    }

    @Test
    fun checkBalanceReturnsTheCardsBalance() {
        setup()
        assertEquals(100.0, balance(tokenize()))
    }

    @Test
    fun capturePaymentTakesTheAmountOffTheBalance() {
        setup()
        val ref = tokenize()
        assertTrue((call("capturePayment", "paymentMethodRef" to ref, "pin" to "1234", "amount" to 12.5) as String).isNotBlank())
        // 100.0 minus the 12.5 captured leaves 87.5.
        assertEquals(87.5, balance(ref))
    }

    @Test
    fun callBeforeSetupRejects() {
        setup()
        // Loading a new module runs its onCreate, which clears the shared context that setup
        // stored.
        host.load(ForageModule())
        assertEquals("E_FORAGE_UNKNOWN_ERROR" to "Required value was null.", rejection { tokenize() })
        assertEquals("error in tokenizeEBTCard", ShadowLog.getLogsForTag("ForageModule").last().msg)
    }

    @Test
    fun refusedRequestRejects() {
        setup()
        // The ref is valid, so the check fails only at the PIN: 123 has three digits, not four.
        assertEquals("E_FORAGE_UNKNOWN_ERROR" to "Invalid PIN", rejection { call("checkBalance", "paymentMethodRef" to tokenize(), "pin" to "123") })
    }
}
