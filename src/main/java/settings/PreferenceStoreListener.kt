package settings

import store.PreferenceStore

/** Told about each write to a PreferenceStore it is registered with. */
interface PreferenceStoreListener {
    fun onPreferenceDataStoreChanged(dataStore: PreferenceStore, key: String)
}
