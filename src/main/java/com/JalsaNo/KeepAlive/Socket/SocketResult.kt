package com.JalsaNo.KeepAlive.Socket

/**
 * The outcome of a socket exchange: the data that came back, empty when none is expected.
 */
class SocketResult(val data: ByteArray) {

    companion object {
        @JvmStatic
        fun withEmptyData(): SocketResult = SocketResult(ByteArray(0))
    }
}
