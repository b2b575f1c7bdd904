package tracing

import telemetry.TraceFactory

/** A module whose JS calls are traced. */
interface TracedModule

fun traceCall(factory: TraceFactory, module: String, function: String) =
    factory.trace(module, "call $function")

fun traceError(factory: TraceFactory, module: String, function: String, exception: Exception) =
    factory.trace(module, "error in $function", exception)
