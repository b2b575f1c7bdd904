/*
 * Contract for the Braze module: a setup call, then suspend start and stop, and a query of whether
 * an in-app message is showing.
 */
package braze.inapp

import com.gopuff.reactnative.gobraze.BrazeStartResponse
import com.gopuff.reactnative.gobraze.BrazeStopResponse

interface BrazeModuleApi {
    fun initialize()
    suspend fun start(): BrazeStartResponse
    suspend fun stop(): BrazeStopResponse
    suspend fun isInAppMessageDisplayed(): Boolean
}
