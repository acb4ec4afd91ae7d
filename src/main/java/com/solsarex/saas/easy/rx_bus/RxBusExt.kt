package com.solsarex.saas.easy.rx_bus

import rx.bus.Bus

/**
 * Sends event [id] (with an optional payload) on the app-wide bus [Bus.get].
 */
fun send(id: Int, any: Any? = null) = Bus.get().send(id, any)
