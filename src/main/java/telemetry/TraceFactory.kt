package telemetry

import android.util.Log

/** Writes each trace to the Android log under the module's name. */
object TraceFactory {
    fun trace(module: String, message: String, exception: Exception? = null) {
        if (exception == null) Log.i(module, message) else Log.e(module, message, exception)
    }
}
