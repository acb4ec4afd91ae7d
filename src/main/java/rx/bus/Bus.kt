/*
 * Provides a single app-wide RxBus instance that is created on first get. close releases that
 * instance and clears it, so the next get builds a fresh bus.
 */
package rx.bus

import com.solsarex.saas.easy.rx_bus.RxBus

/**
 * 全局单例事件总线
 */
class Bus private constructor() : RxBus() {
    companion object {
        private var bus : Bus? = null
        @JvmStatic fun get() : Bus {
            return getBus() ?: Bus()
        }

        private fun setBus(bus: Bus?) {
            this@Companion.bus = bus
        }
        private fun getBus() : Bus? {
            if(bus == null) {
                bus = Bus()
            }
            return bus
        }
        /**
         * Calling this on a bus not yet created first builds one, only to release it.
         */
        fun close() {
            getBus()?.release()
            setBus(null)
        }
    }
}
