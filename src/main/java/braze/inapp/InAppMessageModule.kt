/*
 * Forwards Braze in-app message lifecycle callbacks to JavaScript as events and wires start and
 * stop to a BrazeInitializer. The object registers itself as the manager's listener at
 * construction, then on module creation builds the initializer and adds itself to the shared
 * registry. Each callback checks that Braze isn't disabled, serializes the message to JSON in a
 * Bundle and sends it under the event name matching the callback. Callbacks that return a value
 * still return the default implementation's result.
 */
package braze.inapp

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.braze.Braze
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.facebook.react.bridge.ReactApplicationContext
import com.gopuff.reactnative.gobraze.BrazeStartResponse
import com.gopuff.reactnative.gobraze.BrazeStopResponse
import expo.modules.kotlin.exception.CodedException

class InAppMessageModule: BrazeModuleBase(), IInAppMessageManagerListener {
    /**
     * Assigned only in initialize, so calling start or stop before OnCreate throws
     * UninitializedPropertyAccessException, which the base class turns into an
     * E_BRAZE_UNKNOWN_ERROR CodedException.
     */
    lateinit var brazeInitializer: BrazeInitializer

    /**
     * Must contain every name passed to sendEvent below, since the base definition declares only
     * these as the module's events.
     */
    override val eventNames: Array<String> = arrayOf(
        "afterInAppMessageViewClosed",
        "afterInAppMessageViewOpened",
        "beforeInAppMessageDisplayed",
        "beforeInAppMessageViewClosed",
        "beforeInAppMessageViewOpened",
        "onInAppMessageButtonClicked",
        "onInAppMessageClicked",
        "onInAppMessageDismissed",
    )

    init {
        // Runs at construction, before initialize, so callbacks can arrive before brazeInitializer
        // is set; none of them touch it.
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(this)
    }

    override fun initialize() {
        // The cast throws if the React context is null or of another type, and this runs outside
        // the traced try blocks of the async functions.
        brazeInitializer = BrazeInitializer(appContext.reactContext as ReactApplicationContext)
        registry.register(this)
    }

    override suspend fun start(): BrazeStartResponse {
        brazeInitializer.start()
        return BrazeStartResponse
    }

    override suspend fun stop(): BrazeStopResponse {
        brazeInitializer.stop()
        return BrazeStopResponse
    }

    override suspend fun isInAppMessageDisplayed(): Boolean {
        return BrazeInAppMessageManager.getInstance().isCurrentlyDisplayingInAppMessage
    }

    override fun toCodedException(exception: Exception): CodedException {
        // The message may be null; the caught exception is kept as the cause.
        return CodedException(code = "E_BRAZE_UNKNOWN_ERROR", exception.message, exception)
    }

    val isBrazeEnabled: Boolean
        get() = !Braze.isDisabled

    fun toBundle(inAppMessage: IInAppMessage): Bundle {
        // Sends one key, inAppMessage, whose value is the message's JSON as a string, so the
        // JavaScript side must parse it.
        return bundleOf("inAppMessage" to inAppMessage.forJsonPut().toString())
    }

    /**
     * Called when the in-app message view has been closed.
     */
    override fun afterInAppMessageViewClosed(inAppMessage: IInAppMessage) {
        if (!isBrazeEnabled) return
        sendEvent("afterInAppMessageViewClosed", toBundle(inAppMessage))
    }

    /**
     * Called when the in-app message view has been opened.
     */
    override fun afterInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {
        if (!isBrazeEnabled) return
        sendEvent("afterInAppMessageViewOpened", toBundle(inAppMessage))
    }

    /**
     * Called before an in-app message is displayed.
     */
    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
        // When Braze is disabled no event is sent, but the default operation is still returned,
        // leaving the display decision unchanged.
        if (!isBrazeEnabled) return super.beforeInAppMessageDisplayed(inAppMessage)
        sendEvent("beforeInAppMessageDisplayed", toBundle(inAppMessage))
        return super.beforeInAppMessageDisplayed(inAppMessage)
    }

    /**
     * Called when the in-app message view is being closed.
     */
    override fun beforeInAppMessageViewClosed(inAppMessageView: View, inAppMessage: IInAppMessage) {
        if (!isBrazeEnabled) return
        sendEvent("beforeInAppMessageViewClosed", toBundle(inAppMessage))
    }

    /**
     * Called when the in-app message view is being opened.
     */
    override fun beforeInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {
        if (!isBrazeEnabled) return
        sendEvent("beforeInAppMessageViewOpened", toBundle(inAppMessage))
    }

    /**
     * Called when a button from inside the in-app message is clicked.
     */
    override fun onInAppMessageButtonClicked(inAppMessage: IInAppMessage, button: MessageButton): Boolean {
        // Only the message is sent; the clicked button is not in the payload, and the return value
        // comes from the default implementation either way.
        if (!isBrazeEnabled) return super.onInAppMessageButtonClicked(inAppMessage, button)
        sendEvent("onInAppMessageButtonClicked", toBundle(inAppMessage))
        return super.onInAppMessageButtonClicked(inAppMessage, button)
    }

    /**
     * Called when the in-app message is clicked.
     */
    override fun onInAppMessageClicked(inAppMessage: IInAppMessage): Boolean {
        if (!isBrazeEnabled) return super.onInAppMessageClicked(inAppMessage)
        sendEvent("onInAppMessageClicked", toBundle(inAppMessage))
        return super.onInAppMessageClicked(inAppMessage)
    }

    /**
     * Called when the in-app message has been dismissed.
     */
    override fun onInAppMessageDismissed(inAppMessage: IInAppMessage) {
        if (!isBrazeEnabled) return
        sendEvent("onInAppMessageDismissed", toBundle(inAppMessage))
    }
}
