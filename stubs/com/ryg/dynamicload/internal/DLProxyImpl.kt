// Stands in for the DL dynamic-load plugin framework's DLProxyImpl (com.ryg.dynamicload), which no registry here serves.
package com.ryg.dynamicload.internal

/** Holds [DLProxy], the mark of a host context that runs a plugin's code. */
class DLProxyImpl {
    /** A context standing in for a plugin; [targetPackageName] is the plugin's package, if known. */
    interface DLProxy {
        val targetPackageName: String?
    }
}
