// Stand-in for Expo modules core's host: loads modules, calls them as JS does, keeps events sent to JS.
package expo.modules.kotlin

import android.content.Context
import android.os.Bundle
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class AppContext(val reactContext: Context?) {
    val events = mutableListOf<Pair<String, Bundle?>>()
    private val modules = mutableMapOf<String, ModuleDefinitionBuilder>()

    fun load(module: Module) {
        module.appContext = this
        val definition = module.definition()
        module.declaredEvents = definition.events
        modules[definition.name] = definition
        definition.onCreate()
    }

    suspend fun call(module: String, function: String, vararg args: Any?): Any? =
        modules.getValue(module).functions.getValue(function)(args.toList())
}
