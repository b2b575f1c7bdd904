// Stand-in for Expo modules core's async functions that run suspend lambdas.
package expo.modules.kotlin.functions

import expo.modules.kotlin.records.Field

class AsyncFunctionBuilder(val register: (suspend (List<Any?>) -> Any?) -> Unit)

infix fun <R> AsyncFunctionBuilder.Coroutine(body: suspend () -> R) = register { body() }

inline infix fun <reified P, R> AsyncFunctionBuilder.Coroutine(crossinline body: suspend (P) -> R) =
    register { args -> body(fromJs(args[0] as Map<*, *>, P::class.java)) }

/** A JS object (a Map) becomes a Record, its @Field properties filled from the object's keys. */
fun <P> fromJs(value: Map<*, *>, type: Class<P>): P {
    val record = type.getDeclaredConstructor().newInstance()
    for (field in type.declaredFields.filter { it.isAnnotationPresent(Field::class.java) && it.name in value }) {
        field.isAccessible = true
        field.set(record, value[field.name])
    }
    return record
}
