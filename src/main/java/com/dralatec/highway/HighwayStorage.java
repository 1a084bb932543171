/*
 * Wraps the private SharedPreferences file "highway", where integration versions are stored as
 * plain strings.
 */
package com.dralatec.highway;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The storage of the Highway: the app's SharedPreferences file "highway".
 */
public class HighwayStorage {

    private final SharedPreferences mPrefs;

    HighwayStorage(Context context) {
        mPrefs = context.getSharedPreferences("highway", Context.MODE_PRIVATE);
    }

    /**
     * Stores the value as given under the key.
     */
    public void putForNonEncryptedKey(String key, String value) {
        // apply updates memory at once and writes to disk in the background; a null value removes
        // the key instead of storing anything.
        mPrefs.edit().putString(key, value).apply();
    }
}
