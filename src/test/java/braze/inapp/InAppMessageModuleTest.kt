/*
 * Tests the Braze in-app module through the stub host. Loading installs the module as the Braze
 * listener, start and stop toggle the SDK, and each Braze callback becomes a JS event that carries
 * the message's JSON. Calls go by name through AppContext, as they would from JS, and the tests
 * check results, events and log lines.
 */
package braze.inapp

import android.view.View
import com.braze.Braze
import com.braze.models.inappmessage.*
import com.braze.ui.inappmessage.*
import com.facebook.react.bridge.BridgeReactContext
import com.gopuff.reactnative.gobraze.*
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.CodedException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InAppMessageModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Installed in the holder before the module is created and loaded on the next lines, since
     * fields initialize in order. The first test expects the module in this registry.
     */
    private val registry = InAppListenerRegistry().also { ModuleRegistryHolder.installed = it }
    private val host = AppContext(BridgeReactContext(context))
    private val module = InAppMessageModule().also { host.load(it) }
    private val braze = BrazeInAppMessageManager.getInstance()
    private val message = InAppMessageSlideup().apply { message = "Free delivery" }

    private fun call(function: String) = runBlocking { host.call("GoBrazeModule", function) }

    @Test
    fun loadingRegistersTheModuleAsBrazeListener() {
        assertEquals(listOf(module), registry.listeners)
        assertSame(module, braze.inAppMessageManagerListener)
    }

    @Test
    fun startEnablesBraze() {
        // Disabled first so that start's effect can be seen.
        Braze.disableSdk(context)
        assertSame(BrazeStartResponse, call("start"))
        assertFalse(Braze.isDisabled)
    }

    @Test
    fun stopDisablesBrazeAndSilencesCallbacks() {
        assertSame(BrazeStopResponse, call("stop"))
        assertTrue(Braze.isDisabled)
        // A callback after stop must add no event.
        braze.inAppMessageManagerListener.onInAppMessageDismissed(message)
        assertEquals(listOf<Any>(), host.events)
    }

    @Test
    fun isInAppMessageDisplayedAsksBraze() {
        braze.displayingInAppMessage.set(true)
        assertEquals(true, call("isInAppMessageDisplayed"))
    }

    @Test
    fun eachCallbackSendsItsEvent() {
        // Started first so that an earlier stop does not silence the callbacks.
        call("start")
        val view = View(context)
        with(braze.inAppMessageManagerListener) {
            afterInAppMessageViewClosed(message)
            afterInAppMessageViewOpened(view, message)
            assertEquals(InAppMessageOperation.DISPLAY_NOW, beforeInAppMessageDisplayed(message))
            beforeInAppMessageViewClosed(view, message)
            beforeInAppMessageViewOpened(view, message)
            assertFalse(onInAppMessageButtonClicked(message, MessageButton()))
            assertFalse(onInAppMessageClicked(message))
            onInAppMessageDismissed(message)
        }
        // Events must come in the module's eventNames order, each with the message's JSON under
        // inAppMessage.
        assertEquals(module.eventNames.map { it to message.forJsonPut().toString() }, host.events.map { it.first to it.second!!.getString("inAppMessage") })
    }

    @Test
    fun failedCallRejectsWithCodeAndIsTraced() {
        // Taken from a module the host never loaded, whose start the test expects to fail.
        val start = InAppMessageModule().definition().functions.getValue("start")
        val error = assertThrows(CodedException::class.java) { runBlocking { start(emptyList()) } }
        assertEquals("E_BRAZE_UNKNOWN_ERROR", error.code)
        // The trace logs the call at info level with no throwable, then logs the error with the
        // wrapped cause.
        assertEquals(listOf("call start" to null, "error in start" to error.cause), ShadowLog.getLogsForTag("GoBrazeModule").map { it.msg to it.throwable })
    }
}
