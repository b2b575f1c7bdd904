// Stand-in for Expo modules core's CodedException: the code and message a JS promise rejects with.
package expo.modules.kotlin.exception

open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
