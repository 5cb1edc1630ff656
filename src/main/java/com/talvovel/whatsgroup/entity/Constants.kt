/*
 * Holds a fixed server base address and the app's version string as compile-time constants.
 */
package com.talvovel.whatsgroup.entity

object Constants {
    const val API_SERVER = "http://api-server.example/whats/group"
    const val VERSION = "0.1.2_release"
}
