/*
 * Tests the Unity bridge GrowHighway through its string entry points. Each test registers itself
 * on the shared Otto bus to collect integration events. It also reads Robolectric's captured log
 * under the bridge's tag to check that bad input is logged as an error, not thrown.
 */
package com.dralatec.highway.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralatec.BusProvider;
import com.dralatec.highway.HighwaySigner;
import com.dralatec.highway.events.intg.HighwayIntegrationEvent;
import com.dralatec.highway.events.intg.ScoreEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GrowHighwayTest {

    /**
     * Must equal the tag the bridge logs with, or loggedError never sees its errors.
     */
    private static final String TAG = "DRALATEC Unity GrowHighway";

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty list.
     */
    private final List<HighwayIntegrationEvent> events = new ArrayList<>();

    /**
     * Otto also delivers events to subscribers of a supertype, so ScoreEvent and every other
     * integration event arrive here.
     */
    @Subscribe
    public void onEvent(HighwayIntegrationEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        BusProvider.getInstance().register(this);
    }

    @After
    public void unregister() {
        // The bus is a static singleton, so without this, instances from earlier tests would keep
        // collecting events.
        BusProvider.getInstance().unregister(this);
    }

    private static boolean loggedError() {
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(item -> item.type == Log.ERROR);
    }

    @Test
    public void initNativeStartsTheNamedModule() {
        // Signing works only after this call stores the env key in the named module.
        GrowHighway.initNative("{\"androidClassName\":\"com.dralatec.highway.GrowHighway\",\"params\":{\"envKey\":\"Jefe\"}}");
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HighwaySigner.sign("what do ya want for nothing?"));
        assertFalse(loggedError());

        // An unknown class name must be logged as an error, not thrown.
        GrowHighway.initNative("{\"androidClassName\":\"com.dralatec.NoSuchModule\",\"params\":{}}");
        assertTrue(loggedError());
    }

    @Test
    public void sendEventPostsTheNamedEvent() {
        GrowHighway.sendEvent("{\"eventName\":\"ScoreEvent\",\"eventData\":{\"integration\":\"store\",\"score\":7}}");
        assertEquals(1, events.size());
        ScoreEvent event = (ScoreEvent) events.get(0);
        assertEquals("store", event.getIntegration());
        assertEquals(7, event.getScore());
    }

    @Test
    public void sendEventDropsAnEventItCannotBuild() {
        // Three dropped cases: no integration, score replaced by an unknown field, and an unknown
        // event name. None of them may throw or post an event.
        GrowHighway.sendEvent("{\"eventName\":\"ScoreEvent\",\"eventData\":{\"score\":7}}");
        GrowHighway.sendEvent("{\"eventName\":\"ScoreEvent\",\"eventData\":{\"integration\":\"store\",\"level\":2}}");
        GrowHighway.sendEvent("{\"eventName\":\"NoSuchEvent\",\"eventData\":{\"integration\":\"store\"}}");
        assertTrue(events.isEmpty());
        assertTrue(loggedError());
    }

    @Test
    public void setIntegrationVersionStoresTheVersion() {
        GrowHighway.setIntegrationVersion("{\"integration\":\"store\",\"version\":\"1.2\"}");
        // A call without a version must leave no key for that integration.
        GrowHighway.setIntegrationVersion("{\"integration\":\"ads\"}");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("highway", Context.MODE_PRIVATE);
        assertEquals("1.2", prefs.getString("highway.integration.store", null));
        assertFalse(prefs.contains("highway.integration.ads"));
    }
}
