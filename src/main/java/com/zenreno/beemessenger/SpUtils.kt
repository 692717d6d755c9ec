package com.zenreno.beemessenger

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value settings on one SharedPreferences file. init(ctx) must run first
 * (MainApplication.onCreate does it).
 */
class SpUtils private constructor() {

    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    /** Stores value under key; the type picks the setter. apply() makes it readable at once. */
    fun set(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
        }
        editor.apply()
    }

    companion object {
        private const val FILE_NAME = "app_settings"
        private val instance = SpUtils()

        @JvmStatic
        fun getInstance(): SpUtils = instance
    }
}
