package forage

data class ForageContext(val merchantId: String, val sessionToken: String)

/** The context of the current setup; null until setup. */
object ForageContextHolder {
    var context: ForageContext? = null

    fun current() = context
}
