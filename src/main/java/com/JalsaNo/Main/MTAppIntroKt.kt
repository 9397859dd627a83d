/*
 * Holds a process-wide Context; reading it before any assignment throws
 * UninitializedPropertyAccessException.
 */
@file:JvmName("MTAppIntroKt")

package com.JalsaNo.Main

import android.content.Context

lateinit var context: Context
