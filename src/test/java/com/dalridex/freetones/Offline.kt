package com.dalridex.freetones

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Runs [block] with the network down: while it runs, every connection the app opens goes to a
 * proxy that refuses it. Clients made meanwhile reach the server again once it returns.
 */
fun <T> offline(block: () -> T): T {
    val system = ProxySelector.getDefault()
    ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI?): List<Proxy> =
            if (System.getProperty("network.down") != null) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
            else system.select(uri)

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    })
    System.setProperty("network.down", "true")
    try {
        return block()
    } finally {
        System.clearProperty("network.down")
        ProxySelector.setDefault(system)
    }
}
