package com.talvovel.whatsgroup

/**
 * Starts stubs/server.js on a free loopback port for the tests, once per class loader.
 */
object StubServer {
    val url: String by lazy {
        val process = ProcessBuilder("node", "stubs/server.js").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        "http://127.0.0.1:" + process.inputStream.bufferedReader().readLine().trim()
    }
}
