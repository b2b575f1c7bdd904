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
import tracing.traceCall as traceModuleCall
import tracing.traceError as traceModuleError

/**
 * Each async function traces the call, delegates to the matching ForageModuleSpec method, and on
 * any Exception traces the error and rethrows it as a CodedException. Throwables that are not
 * Exceptions pass through unconverted.
 */
public abstract class ForageModuleBase : Module(), TracedModule, ForageModuleSpec {
    private val noArgs: Array<String> = emptyArray()

    /**
     * Empty by default, so Events registers no event names unless a subclass overrides this.
     */
    public open val moduleArgs: Array<String>
        get() = noArgs

    /**
     * Throws if ForageContextHolder has no current context, so reading this before a context is
     * set fails.
     */
    public val forageContext: ForageContext
        get() = ForageContextHolder.current()
            ?: throw IllegalArgumentException("Required value was null.")

    public abstract fun convertException(exception: Exception): CodedException

    public override fun definition() = ModuleDefinition {
        OnCreate {
            this@ForageModuleBase.onCreate()
        }
        Name("ForageModule")
        Events(this@ForageModuleBase.moduleArgs)
        AsyncFunction("setup") Coroutine { params: ForageSetupParams ->
            val tracer = TraceFactory
            // The trace call is inside the try, so a failure while tracing is also traced and
            // converted.
            try {
                traceModuleCall(tracer, "ForageModule", "setup")
                this@ForageModuleBase.setup(params)
            } catch (cause: Exception) {
                traceModuleError(tracer, "ForageModule", "setup", cause)
                // The error is traced before conversion, so the trace records the original cause,
                // not the CodedException.
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("tokenizeEBTCard") Coroutine { params: TokenizeEBTCardParams ->
            val tracer = TraceFactory
            try {
                traceModuleCall(tracer, "ForageModule", "tokenizeEBTCard")
                this@ForageModuleBase.tokenizeEBTCard(params)
            } catch (cause: Exception) {
                traceModuleError(tracer, "ForageModule", "tokenizeEBTCard", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("checkBalance") Coroutine { params: CheckBalanceParams ->
            val tracer = TraceFactory
            try {
                traceModuleCall(tracer, "ForageModule", "checkBalance")
                this@ForageModuleBase.checkBalance(params)
            } catch (cause: Exception) {
                traceModuleError(tracer, "ForageModule", "checkBalance", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
        AsyncFunction("capturePayment") Coroutine { params: CapturePaymentParams ->
            val tracer = TraceFactory
            try {
                traceModuleCall(tracer, "ForageModule", "capturePayment")
                this@ForageModuleBase.capturePayment(params)
            } catch (cause: Exception) {
                traceModuleError(tracer, "ForageModule", "capturePayment", cause)
                throw this@ForageModuleBase.convertException(cause)
            }
        }
    }
}
