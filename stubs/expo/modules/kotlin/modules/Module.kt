// Stand-in for Expo modules core's Module, the base of the modules the host loads, and its DSL.
package expo.modules.kotlin.modules

import android.os.Bundle
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.functions.AsyncFunctionBuilder

abstract class Module {
    lateinit var appContext: AppContext
    var declaredEvents: List<String> = emptyList()

    abstract fun definition(): ModuleDefinitionBuilder

    /** Passes the event to JS only when the module declared its name with Events. */
    fun sendEvent(name: String, body: Bundle?) {
        if (name in declaredEvents) appContext.events += name to body
    }
}

class ModuleDefinitionBuilder {
    var name = ""
    var onCreate: () -> Unit = {}
    val events = mutableListOf<String>()
    val functions = mutableMapOf<String, suspend (List<Any?>) -> Any?>()

    fun Name(name: String) { this.name = name }
    fun OnCreate(body: () -> Unit) { onCreate = body }
    fun Events(vararg names: String) { events += names }
    @JvmName("EventsOf") fun Events(names: Array<String>) { events += names }
    fun AsyncFunction(name: String) = AsyncFunctionBuilder { functions[name] = it }
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block)
