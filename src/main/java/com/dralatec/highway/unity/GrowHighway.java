package com.dralatec.highway.unity;

import com.dralatec.BusProvider;
import com.dralatec.DralatecUtils;
import com.dralatec.highway.events.intg.HighwayIntegrationEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>GrowHighway</code> class is the bridge from Unity to the native Highway.
 *
 * It receives initialization from Unity via reflection.
 * Integration events arrive from Unity as JSONs, so they are converted
 * to Java integration events before they are posted to the event bus.
 *
 * JSONs are converted to Java objects by their event name.
 *
 */
public class GrowHighway {

    private final static String TAG = "DRALATEC Unity GrowHighway";

    /**
     * Placeholder values for primitive constructor parameters, since null cannot be passed for
     * them. byte and short have no entry, so a parameter of those types gets null and newInstance
     * throws.
     */
    private final static Map<Class<?>, Object> primitiveObjects = new HashMap<Class<?>, Object>();
    static {
        primitiveObjects.put(boolean.class, false);
        primitiveObjects.put(char.class, '0');
        primitiveObjects.put(int.class, 0);
        primitiveObjects.put(long.class, 0L);
        primitiveObjects.put(double.class, 0d);
        primitiveObjects.put(float.class, 0f);
    }

    /**
     * Gets the integration event's field by name(adds 'm' to its name).
     * The class and its superclasses up to <code>HighwayIntegrationEvent</code> are searched.
     *
     * @param clazz the class of the integration event
     * @param name the name of the field
     * @return Field
     * @throws NoSuchFieldException in case the field was not found
     */
    private static Field getField(Class clazz, String name) throws NoSuchFieldException {
        // For example, "score" becomes "mScore". An empty name throws
        // StringIndexOutOfBoundsException here.
        String fieldName = "m" + name.substring(0, 1).toUpperCase() + name.substring(1);
        Class currentClass = clazz;
        // Fields declared on HighwayIntegrationEvent itself are never searched. clazz must be a
        // subclass, or getSuperclass reaches null before the loop ends.
        while (!currentClass.equals(HighwayIntegrationEvent.class)) {
            try {
                return currentClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                currentClass = currentClass.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in class " + clazz.getName());
    }

    /**
     * Initializes the module named in the given json
     *
     * @param initJsonStr a json holding "androidClassName", the class whose static
     * <code>initialize(JSONObject)</code> method is called, and "params", the json passed to it.
     */
    public static void initNative(String initJsonStr) {
        try {
            JSONObject initJson = new JSONObject(initJsonStr);
            DralatecUtils.LogDebug(TAG, "bridge got init json: " + initJson);

            Class<?> initClazz = Class.forName(initJson.getString("androidClassName"));
            Method initMethod = initClazz.getDeclaredMethod("initialize", JSONObject.class);
            // The null target requires initialize to be static.
            initMethod.invoke(null, initJson.getJSONObject("params"));
        } catch (Exception e) {
            // Any failure is only logged, and the caller gets no signal.
            DralatecUtils.LogError(TAG, "Error initializing class. error: " + e.getMessage());
        }
    }

    public static void sendEvent(String jsonEventStr) {
        try {
            JSONObject eventJson = new JSONObject(jsonEventStr);
            DralatecUtils.LogDebug(TAG, "bridge got event json: " + eventJson);

            // getting class name by name of class that was received in the JSON.
            // The event classes are looked up in the package of HighwayIntegrationEvent,
            // so if someone sends a "bad" name, an exception will be thrown and caught below.
            String eventClassName = HighwayIntegrationEvent.class.getPackage().getName() + "." +
                    eventJson.getString("eventName");

            Class eventClass = Class.forName(eventClassName);
            // Only the first public constructor returned is used. Its arguments are placeholders,
            // because the fields are overwritten from eventData below.
            Constructor eventClassConstructor = eventClass.getConstructors()[0];

            // create an instance with dummy parameters
            final List<Object> constructorParams = new ArrayList<Object>();
            for (Class<?> parameterType : eventClassConstructor.getParameterTypes()) {
                Object paramObj = null;
                if (parameterType.isPrimitive()) {
                    paramObj = GrowHighway.primitiveObjects.get(parameterType);
                }
                constructorParams.add(paramObj);
            }

            HighwayIntegrationEvent event = (HighwayIntegrationEvent) eventClassConstructor.newInstance(constructorParams.toArray());

            JSONObject eventDataJson = eventJson.getJSONObject("eventData");
            // A missing "integration" throws, so no event is posted. It is removed next so the
            // loop does not look up a field for it.
            event.setIntegration(eventDataJson.getString("integration"));
            eventDataJson.remove("integration");
            Iterator<String> propIterator = eventDataJson.keys();
            while (propIterator.hasNext()) {
                String propName = propIterator.next();
                Field f = getField(eventClass, propName);
                f.setAccessible(true);
                // The raw JSON value (Integer, String, JSONObject, ...) is assigned as is. A type
                // mismatch with the field throws, and the event is dropped.
                f.set(event, eventDataJson.get(propName));
            }

            // Post
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            // Any failure in parsing, lookup or field setting drops the event; the error is only
            // logged.
            DralatecUtils.LogError(TAG, "Couldn't send JSON from bridge. error: " + e.getMessage());
        }
    }

    public static void setIntegrationVersion(String jsonStr) {
        try {
            JSONObject versionJson = new JSONObject(jsonStr);
            DralatecUtils.LogDebug(TAG, "bridge got integration version json: " + versionJson);
            // The version is stored unencrypted under the key derived from the integration name. A
            // missing "integration" or "version" ends in the JSONException handler below.
            com.dralatec.highway.GrowHighway.getInstance().getStorage().putForNonEncryptedKey(
                    com.dralatec.highway.GrowHighway.getInstance().getDBKeyForIntegration(versionJson.getString("integration")),
                    versionJson.getString("version"));
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't set integration version from bridge. error: " + e.getMessage());
        }
    }
}
