package braze.inapp

import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener

class InAppListenerRegistry {
    val listeners = mutableListOf<IInAppMessageManagerListener>()

    fun register(listener: IInAppMessageManagerListener) {
        listeners += listener
    }
}

/** Holds the registry that the app installs at its start; null before. */
object ModuleRegistryHolder {
    var installed: InAppListenerRegistry? = null

    fun registry() = installed
}
