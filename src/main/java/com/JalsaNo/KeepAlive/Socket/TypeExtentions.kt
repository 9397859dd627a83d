/*
 * Supplies the byte widths of primitive types and maps a Boolean to byte 1 or 0.
 */
package com.JalsaNo.KeepAlive.Socket

val Byte.Companion.BYTES get() = 1
val Char.Companion.BYTES get() = 2
val Int.Companion.BYTES get() = 4
val Long.Companion.BYTES get() = 8
val Short.Companion.BYTES get() = 2
fun Boolean.toByte() = if (this) 1.toByte() else 0.toByte()
