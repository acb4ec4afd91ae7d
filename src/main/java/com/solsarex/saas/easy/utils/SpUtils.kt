package com.solsarex.saas.easy.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's stored settings (SharedPreferences "sp"): strings, booleans and numbers as they are,
 * other objects (UserBean) as JSON.
 */
object SpUtils {

    private val gson = Gson()

    private val sp: SharedPreferences
        get() = UiUtils.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE)

    /** The stored string, or "" when none. */
    @JvmStatic
    fun getString(key: String): String = sp.getString(key, null) ?: ""

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    /** The object stored as JSON under [key], or [default]. */
    @JvmStatic
    fun <T> get(key: String, type: Class<T>, default: T): T {
        val json = sp.getString(key, null) ?: return default
        return gson.fromJson(json, type) ?: default
    }

    /** Stores [value]; null removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }

    @JvmStatic
    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    @JvmStatic
    fun clear() {
        sp.edit().clear().apply()
    }
}
