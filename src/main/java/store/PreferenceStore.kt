/*
 * Wraps SharedPreferences so reads pass straight through with their defaults, while each put
 * writes one key with apply() and then calls every registered listener with that key, on the
 * writing thread.
 */
package store

import android.content.SharedPreferences
import settings.PreferenceStoreListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Settings kept in SharedPreferences. Every write tells the registered listeners which key was
 * written.
 */
class PreferenceStore(private val preferences: SharedPreferences) {

    /**
     * A copy-on-write set ignores duplicate registrations and lets a listener register or
     * unregister during a notification.
     */
    private val listeners = CopyOnWriteArraySet<PreferenceStoreListener>()

    fun registerChangeListener(listener: PreferenceStoreListener) {
        listeners.add(listener)
    }

    fun unregisterChangeListener(listener: PreferenceStoreListener) {
        listeners.remove(listener)
    }

    /**
     * A stored null from SharedPreferences falls back to defValue, so callers never see null.
     */
    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun putString(key: String, value: String) {
        // apply() updates the in-memory value at once, so a listener that reads the key back gets
        // the new value even before it reaches disk.
        preferences.edit().putString(key, value).apply()
        notifyChanged(key)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
        notifyChanged(key)
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
        notifyChanged(key)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        notifyChanged(key)
    }

    private fun notifyChanged(key: String) {
        listeners.forEach { it.onPreferenceDataStoreChanged(this, key) }
    }
}
