/*
 * Process-wide Highway module whose state lives on the single INSTANCE. initialize stores the env
 * key that HighwaySigner reads for every signature, so it must run before any signing. getStorage
 * opens the preferences store on first use, and getDBKeyForIntegration builds the key under which
 * an integration's version is stored.
 */
package com.dralatec.highway;

import com.dralatec.DralatecApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native Highway: the module that the Unity bridge starts, holding the key that signs
 * requests to the Highway server and the storage of the integrations.
 */
public class GrowHighway {

    private static final GrowHighway INSTANCE = new GrowHighway();

    /**
     * Volatile because initialize may run on Unity's thread while signing happens on others; a
     * second initialize replaces the key for later signatures.
     */
    private volatile String mEnvKey;
    private HighwayStorage mStorage;

    /**
     * @return the one native Highway
     */
    public static GrowHighway getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the native Highway; the Unity bridge calls it through initNative.
     *
     * @param params a json holding "envKey", the key that signs requests to the Highway server
     * @throws JSONException if "envKey" is missing
     */
    public static void initialize(JSONObject params) throws JSONException {
        INSTANCE.mEnvKey = params.getString("envKey");
    }

    /**
     * @return the env key that initialize kept, or null before it
     */
    String getEnvKey() {
        return mEnvKey;
    }

    /**
     * @return the storage of the Highway, made on first use from the application context
     */
    public synchronized HighwayStorage getStorage() {
        if (mStorage == null) {
            // Needs DralatecApp.onCreate to have run first; with a null context the HighwayStorage
            // constructor throws NullPointerException.
            mStorage = new HighwayStorage(DralatecApp.getAppContext());
        }
        return mStorage;
    }

    /**
     * @param integration the name of the integration
     * @return the storage key of the integration's version
     */
    public String getDBKeyForIntegration(String integration) {
        // For example, "store" gives "highway.integration.store", and a null name gives
        // "highway.integration.null".
        return "highway.integration." + integration;
    }
}
