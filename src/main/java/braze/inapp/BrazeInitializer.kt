/*
 * Turns the Braze SDK on and off for the given React context, and does nothing else.
 */
package braze.inapp

import com.braze.Braze
import com.facebook.react.bridge.ReactApplicationContext

class BrazeInitializer(private val context: ReactApplicationContext) {
    fun start() = Braze.enableSdk(context)

    fun stop() = Braze.disableSdk(context)
}
