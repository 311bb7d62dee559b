package com.ralnenia.bioar.biology

import licence.LicenceServer

/**
 * Starts the licence server stand-in once for the test run and points the app's setting
 * activation.server at it.
 */
object LicenceStandIn {
    private val server by lazy {
        LicenceServer.start(0).also {
            System.setProperty("activation.server", "http://127.0.0.1:${it.address.port}")
        }
    }

    fun start() {
        server
    }
}
