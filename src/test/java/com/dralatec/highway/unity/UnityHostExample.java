/*
 * Events that the bridge posts are printed by the subscriber, and log lines go to standard out. At
 * the end, the Highway preferences are printed with their keys sorted.
 */
package com.dralatec.highway.unity;

import android.content.Context;

import com.dralatec.BusProvider;
import com.dralatec.highway.events.intg.HighwayIntegrationEvent;
import com.dralatec.highway.net.NetUtils;
import com.squareup.otto.Subscribe;

import highway.HighwayServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: calls the bridge as each line of the file that the system property "calls"
 * names says, and posts "postJson" lines to the stand-in Highway server. Run it with
 * <code>mvn -q test -Dtest=UnityHostExample -Dcalls=examples/unity-calls.txt</code>.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Subscribe
    public void onEvent(HighwayIntegrationEvent event) throws IllegalAccessException {
        StringBuilder fields = new StringBuilder();
        // getDeclaredFields lists only the event class's own fields, so the base's integration
        // comes from getIntegration; a ScoreEvent prints "bus delivered ScoreEvent:
        // integration=store mScore=7".
        for (Field field : event.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            fields.append(' ').append(field.getName()).append('=').append(field.get(event));
        }
        System.out.println("bus delivered " + event.getClass().getSimpleName()
                + ": integration=" + event.getIntegration() + fields);
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's captured log lines, including the bridge's errors, to standard out.
        ShadowLog.stream = System.out;
        BusProvider.getInstance().register(this);
        try (HighwayServer server = new HighwayServer()) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                // Splitting only at the first space keeps JSON that contains spaces whole; a blank
                // line gives one part and no call is made.
                String[] call = line.trim().split(" ", 2);
                if ("postJson".equals(call[0])) {
                    JSONObject json = new JSONObject(call[1]);
                    System.out.println("Highway replied: "
                            + NetUtils.readResponseString(NetUtils.postJson(json, server.getUrl())));
                } else if (call.length == 2) {
                    // Needs a public static GrowHighway method that takes one String; an unknown
                    // name throws NoSuchMethodException and ends the run.
                    GrowHighway.class.getMethod(call[0], String.class).invoke(null, call[1]);
                }
            }
        }
        System.out.println("Highway storage: " + new TreeMap<>(RuntimeEnvironment.getApplication()
                .getSharedPreferences("highway", Context.MODE_PRIVATE).getAll()));
    }
}
