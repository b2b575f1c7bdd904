/*
 * Exposes a native module named GoBrazeModule with three async functions, start, stop and
 * isInAppMessageDisplayed, each delegating to an abstract method a subclass implements. Every
 * function first records a trace call, and any exception is traced as an error and rethrown as the
 * subclass's CodedException. Subclasses supply the event names and run their setup through the
 * OnCreate hook.
 */
package braze.inapp

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import telemetry.TraceFactory
import tracing.TracedModule
import tracing.traceCall
import tracing.traceError

abstract class BrazeModuleBase : Module(), TracedModule, BrazeModuleApi {

    // Customized in `InAppMessageModule.kt`
    open val eventNames: Array<String> = arrayOf()

    /**
     * requireNotNull throws IllegalArgumentException when the holder returns null, so reading this
     * before a registry exists fails instead of yielding null.
     */
    val registry: InAppListenerRegistry
        get() = requireNotNull(ModuleRegistryHolder.registry())

    override fun definition() = ModuleDefinition {

        OnCreate {
            initialize()
        }

        Name("GoBrazeModule")

        // Uses the subclass's override, so a subclass that doesn't override eventNames declares no
        // events.
        Events(*eventNames)

        AsyncFunction("start") Coroutine { ->
            try {
                traceCall(TraceFactory, "GoBrazeModule", "start")
                start()
            } catch (ex: Exception) {
                traceError(TraceFactory, "GoBrazeModule", "start", ex)
                throw toCodedException(ex)
            }
        }

        AsyncFunction("stop") Coroutine { ->
            try {
                traceCall(TraceFactory, "GoBrazeModule", "stop")
                stop()
            } catch (ex: Exception) {
                traceError(TraceFactory, "GoBrazeModule", "stop", ex)
                throw toCodedException(ex)
            }
        }

        AsyncFunction("isInAppMessageDisplayed") Coroutine { ->
            try {
                traceCall(TraceFactory, "GoBrazeModule", "isInAppMessageDisplayed")
                isInAppMessageDisplayed()
            } catch (ex: Exception) {
                traceError(TraceFactory, "GoBrazeModule", "isInAppMessageDisplayed", ex)
                throw toCodedException(ex)
            }
        }
    }

    abstract fun toCodedException(exception: Exception): CodedException
}
