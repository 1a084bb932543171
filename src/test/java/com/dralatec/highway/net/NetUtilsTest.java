/*
 * Checks NetUtils.postJson and readResponseString against a local HighwayServer that echoes each
 * body and records its Content-Encoding. Before each test, initNative stores the env key so that
 * postJson can sign and the test can recompute the signature.
 */
package com.dralatec.highway.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralatec.highway.HighwaySigner;
import com.dralatec.highway.unity.GrowHighway;

import highway.HighwayServer;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    private HighwayServer server;

    @Before
    public void start() throws Exception {
        GrowHighway.initNative("{\"androidClassName\":\"com.dralatec.highway.GrowHighway\",\"params\":{\"envKey\":\"Jefe\"}}");
        server = new HighwayServer();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void postJsonSendsSignedJsonAndReadsTheReply() throws Exception {
        long before = System.currentTimeMillis();
        HttpResponse response = NetUtils.postJson(new JSONObject().put("score", 7), server.getUrl());
        long after = System.currentTimeMillis();

        String body = server.getLastBody();
        // This short body stays under the 256-byte gzip size, so it is sent without compression.
        assertNull(server.getLastContentEncoding());
        long ts = new JSONObject(body).getLong("ts");
        assertTrue(before <= ts && ts <= after);
        // Takes the body up to the final "hs" field. For {"score":7,"ts":T,"hs":"H"} this gives
        // {"score":7,"ts":T, and H must equal the signature of {"score":7,"ts":T}, so "hs" must be
        // the last key.
        String beforeHs = body.substring(0, body.lastIndexOf(",\"hs\":\""));
        assertEquals(beforeHs + ",\"hs\":\"" + HighwaySigner.sign(beforeHs + "}") + "\"}", body);
        assertEquals(body, NetUtils.readResponseString(response));
    }

    @Test
    public void postJsonGzipsALongBody() throws Exception {
        StringBuilder name = new StringBuilder();
        // Appends of seven characters stop at 259, so the body goes past the 256-byte gzip size.
        while (name.length() <= 256) {
            name.append("player ");
        }
        HttpResponse response = NetUtils.postJson(new JSONObject().put("name", name.toString()), server.getUrl());

        assertEquals("gzip", server.getLastContentEncoding());
        assertEquals(name.toString(), new JSONObject(server.getLastBody()).getString("name"));
        // The server gzips its reply only when the request accepts gzip, and readResponseString
        // has to un-gzip that reply to match the body.
        assertEquals("gzip", response.getFirstHeader("Content-Encoding").getValue());
        assertEquals(server.getLastBody(), NetUtils.readResponseString(response));
    }

    @Test
    public void readResponseStringOfNoResponseIsNull() {
        assertNull(NetUtils.readResponseString(null));
    }
}
