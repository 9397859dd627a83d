/*
 * Lets any holder be written straight into a ByteBuffer through its toBytes.
 */
package com.JalsaNo.KeepAlive.Socket

import java.nio.ByteBuffer

fun <T> ByteBuffer.put(holder: Holder<T>) {
    put(holder.toBytes())
}
