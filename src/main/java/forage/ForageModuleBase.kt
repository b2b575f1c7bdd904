/*
 * Exposes a native module named ForageModule to JavaScript through the Expo module definition,
 * with four asynchronous coroutine functions. Each function traces the call, then passes its
 * decoded params to the same-named member. Any Exception is traced as an error and rethrown as the
 * CodedException built by the subclass's convertException.
 */
package forage

import com.gopuff.reactnative.forage.CapturePaymentParams
import com.gopuff.reactnative.forage.CheckBalanceParams
import com.gopuff.reactnative.forage.ForageSetupParams
import com.gopuff.reactnative.forage.TokenizeEBTCardParams
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import telemetry.TraceFactory
import tracing.TracedModule
import tracing.traceCall
import tracing.traceError

/**
 * Subclasses supply convertException and the four operations; this class only wires them into the
 * module definition.
 */
public abstract class ForageModuleBase : Module(), TracedModule, ForageModuleSpec {
    public open val eventNames: Array<String> = emptyArray()

    /**
     * Read again from ForageContextHolder on each access; throws IllegalArgumentException when no
     * context is current, so use it only after one is set.
     */
    public val forageContext: ForageContext
        get() = requireNotNull(ForageContextHolder.current())

    public abstract fun convertException(exception: Exception): CodedException

    public override fun definition() = ModuleDefinition {
        OnCreate {
            this@ForageModuleBase.onCreate()
        }
        Name("ForageModule")
        // Read when the definition is built, so an override must already hold its names by then.
        Events(this@ForageModuleBase.eventNames)
        AsyncFunction("setup") Coroutine { params: ForageSetupParams ->
            try {
                // The trace call sits inside try, so a failure in traceCall is also traced and
                // converted.
                traceCall(TraceFactory, "ForageModule", "setup")
                this@ForageModuleBase.setup(params)
            } catch (cause: Exception) {
                traceError(TraceFactory, "ForageModule", "setup", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("tokenizeEBTCard") Coroutine { params: TokenizeEBTCardParams ->
            try {
                traceCall(TraceFactory, "ForageModule", "tokenizeEBTCard")
                this@ForageModuleBase.tokenizeEBTCard(params)
            } catch (cause: Exception) {
                traceError(TraceFactory, "ForageModule", "tokenizeEBTCard", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("checkBalance") Coroutine { params: CheckBalanceParams ->
            try {
                traceCall(TraceFactory, "ForageModule", "checkBalance")
                this@ForageModuleBase.checkBalance(params)
            } catch (cause: Exception) {
                traceError(TraceFactory, "ForageModule", "checkBalance", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("capturePayment") Coroutine { params: CapturePaymentParams ->
            try {
                traceCall(TraceFactory, "ForageModule", "capturePayment")
                this@ForageModuleBase.capturePayment(params)
            } catch (cause: Exception) {
                traceError(TraceFactory, "ForageModule", "capturePayment", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
    }
}
