/*
 * Wraps a Char as two bytes in ByteBuffer's default big-endian order.
 */
package com.JalsaNo.KeepAlive.Socket

import java.nio.ByteBuffer

class CharHolder(override val value: Char) : Holder<Char> {
    override val size = Char.BYTES
    override fun toBytes(): ByteArray = ByteBuffer.allocate(size).putChar(value).array()
}
