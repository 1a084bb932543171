package com.dralatec.highway.net;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HttpClient that sends requests to the Highway server.
 */
@SuppressWarnings("deprecation")
public class CustomHttpClient extends DefaultHttpClient {
}
