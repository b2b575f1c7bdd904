/*
 * Runs the modules end to end as an app would. It starts Braze, fires callbacks and stops it, then
 * runs the Forage flow of setup, tokenizing, balance checks and a capture, printing each result or
 * rejection.
 */
package example

import braze.inapp.*
import com.braze.models.inappmessage.InAppMessageSlideup
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.facebook.react.bridge.BridgeReactContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import forage.sdk.ForageService
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.File

/** Plays the host's part: starts the app, loads the modules that Expo autolinks, and calls them as JS would. */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    private val host = AppContext(BridgeReactContext(RuntimeEnvironment.getApplication()))

    /**
     * Prints the result. On a CodedException it prints the code and message and yields Unit, so
     * one rejection does not end the run.
     */
    private fun js(module: String, function: String, vararg args: Any) = try {
        runBlocking { host.call(module, function, *args) }.also { println("$module.$function -> $it") }
    } catch (e: CodedException) {
        println("$module.$function rejected: ${e.code}: ${e.message}")
    }

    @Test
    fun run() {
        // The registry goes in before any module loads.
        ModuleRegistryHolder.installed = InAppListenerRegistry()
        // Module class names come from the android.modules array of expo-module.config.json, and
        // each module is built with its no-argument constructor.
        val modules = JSONObject(File("expo-module.config.json").readText()).getJSONObject("android").getJSONArray("modules")
        for (i in 0 until modules.length()) host.load(Class.forName(modules.getString(i)).getConstructor().newInstance() as Module)

        js("GoBrazeModule", "start")
        js("GoBrazeModule", "isInAppMessageDisplayed")
        val braze = BrazeInAppMessageManager.getInstance().inAppMessageManagerListener
        val message = InAppMessageSlideup().apply { message = "Free delivery today" }
        braze.beforeInAppMessageDisplayed(message)
        braze.onInAppMessageDismissed(message)
        js("GoBrazeModule", "stop")
        // Sent after stop, so it is expected to add no event.
        braze.onInAppMessageClicked(message)
        for ((name, body) in host.events) println("JS event $name: ${JSONObject(body!!.getString("inAppMessage")!!)["message"]}")

        // Funded with 50.0 before tokenizing. Sixteen digits pass the card-number check.
        val card = "5076801234567890".also { ForageService.fund(it, 50.0) }
        fun forage(function: String, vararg fields: Pair<String, Any>) = js("ForageModule", function, mapOf(*fields))
        forage("setup", "merchantId" to "merchant-1", "sessionToken" to "session-1")
        val ref = "paymentMethodRef" to forage("tokenizeEBTCard", "cardNumber" to card) as String
        forage("checkBalance", ref, "pin" to "1234")
        // Takes 12.5, so the next balance check should print 37.5.
        forage("capturePayment", ref, "pin" to "1234", "amount" to 12.5)
        forage("checkBalance", ref, "pin" to "1234")
        // A three-digit PIN fails the four-digit check and rejects with Invalid PIN.
        forage("checkBalance", ref, "pin" to "123")
    }
}
