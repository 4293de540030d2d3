/*
 * Reads and writes the app-private "config" SharedPreferences through BaseApp's instance. Strings
 * and booleans map directly onto the preferences API. Objects are Java-serialized, Base64-encoded
 * and kept as strings, so getObjectFromShare reads back only what saveObjectToShare wrote. Every
 * write uses apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.dalvovia.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.dalvovia.baselibrary.BaseApp

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * SharedPreferences of the application. Static for Java callers (SPUtil.saveBoolean(...)).
 */
object SPUtil {
    private const val SP_NAME = "config"

    private fun getSp(): SharedPreferences {
        // Looked up on each call. BaseApp.getInstance() must already be set, or the !! throws.
        return BaseApp.getInstance()!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getString(key: String): String {
        return getString(key, "")
    }

    @JvmStatic
    fun getString(key: String, default: String): String {
        // Returns default when the key is absent. The elvis also turns a null result into default,
        // so callers always get a non-null String.
        return getSp().getString(key, default) ?: default
    }

    @JvmStatic
    fun saveString(key: String, value: String?) {
        // A null value removes the key, so later reads return the default.
        getSp().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        return getSp().getBoolean(key, default)
    }

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        getSp().edit().putBoolean(key, value).apply()
    }

    /**
     * Reads an object saved by saveObjectToShare; null when absent or unreadable.
     */
    @JvmStatic
    fun getObjectFromShare(key: String): Any? {
        val value = getSp().getString(key, null)
        // An absent string and an empty string both count as no object.
        if (value == null || value.isEmpty()) {
            return null
        }
        try {
            // Decoding uses the same Base64.DEFAULT flag as saveObjectToShare. Any decoding or
            // class-loading failure is logged and yields null.
            val input = ObjectInputStream(ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))
            val obj = input.readObject()
            input.close()
            return obj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Saves a Serializable object (Base64 of its serialized form); null removes the key.
     */
    @JvmStatic
    fun saveObjectToShare(key: String, obj: Any?) {
        if (obj == null) {
            getSp().edit().remove(key).apply()
            return
        }
        try {
            val bytes = ByteArrayOutputStream()
            val output = ObjectOutputStream(bytes)
            output.writeObject(obj)
            // The stream is closed before its bytes are read so that everything buffered is
            // written. Objects that are not Serializable throw, are only logged, and leave the old
            // value in place.
            output.close()
            getSp().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
