/*
 * Wraps a Long as eight bytes in ByteBuffer's default big-endian order.
 */
package com.JalsaNo.KeepAlive.Socket

import java.nio.ByteBuffer

class LongHolder(override val value: Long) : Holder<Long> {
    override val size = Long.BYTES
    override fun toBytes(): ByteArray = ByteBuffer.allocate(size).putLong(value).array()
}
