package com.dralatec.highway.net;

import android.net.http.AndroidHttpClient;

import com.dralatec.DralatecApp;
import com.dralatec.DralatecUtils;
import com.dralatec.highway.HighwayClock;
import com.dralatec.highway.HighwaySigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * This class provides methods for sending requests to Highway server.
 *
 */
public class NetUtils {

    /**
     * @param inputStream the stream to read; it is closed afterwards.
     * @return string representation of the stream's content.
     * @throws IOException if reading the stream fails
     */
    public static String readStream(InputStream inputStream) throws IOException {

        byte[] buffer = new byte[1024];// Adjust if you want

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int bytesRead;

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {

                bos.write(buffer, 0, bytesRead);

            }
        } finally {
            inputStream.close();
        }

        // The bytes are decoded with the platform default charset.
        return new String(bos.toByteArray());

    }

    /**
     * @param response the HttpResponse.
     * @return string representation of the HttpResponse's content.
     */
    public static String readResponseString(HttpResponse response) {
        // The result stays null when response is null or reading fails.
        String responseString = null;
        if (response != null) {
            try {
                InputStream inputStream = AndroidHttpClient.getUngzippedContent(response.getEntity());

                responseString = readStream(inputStream);
            } catch (IOException e) {
                DralatecUtils.LogError("DRALATEC NetUtils", "There were problems when getting compressed entity. error: " + e.getLocalizedMessage());
            }
        }

        return responseString;
    }

    /**
     * Sends json post to Highway server
     * @param json the json to send
     * @param url the url of the Highway server
     * @return HttpResponse from the Highway server
     */
    public static HttpResponse postJson(JSONObject json, String url) {
        try {
            HttpClient httpClient = new CustomHttpClient();

            HttpPost post = new HttpPost(url);

            post.addHeader("Content-type", "application/json");
            // A gzipped reply is decoded again in readResponseString through getUngzippedContent.
            post.addHeader("Accept-Encoding", "gzip");

            long timeOffset = HighwayClock.getInstance().getTimeOffset();
            // The timestamp must be added before serialization, because the signature is computed
            // over the serialized text. The local time is shifted by the clock offset, e.g.
            // 1000000 ms minus an offset of 200 gives 999800.
            json.put("ts", Calendar.getInstance().getTimeInMillis() - timeOffset);

            // The signature covers this exact string, so the "hs" field appended below is not part
            // of the signed text.
            String uglyJson = json.toString();
            String signature = HighwaySigner.sign(uglyJson);

            // append the signature as the last field of the json object
            uglyJson = uglyJson.substring(0, uglyJson.lastIndexOf('}')) + ",\"hs\":\"" + signature + "\"}";

            setCompressedEntity(post, uglyJson);

            return httpClient.execute(post);

        } catch (Throwable t) {
            // Rethrows any failure unchanged, including a checked IOException from execute, even
            // though this method declares none.
            throw sneakyThrow(t);
        }
    }

    public static void setCompressedEntity(HttpPost post, String s) {
        try {
            byte[] sBytes = s.getBytes("UTF-8");
            // The Content-Encoding header is set only when the text is longer than the platform's
            // minimum gzip size.
            if (s.length() > AndroidHttpClient.getMinGzipSize(DralatecApp.getAppContext().getContentResolver())) {
                post.setHeader("Content-Encoding", "gzip");
            }
            post.setEntity(AndroidHttpClient.getCompressedEntity(sBytes, DralatecApp.getAppContext().getContentResolver()));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the post is left without an entity and is still sent by postJson.
            DralatecUtils.LogError("DRALATEC NetUtils", "There were problems when setting compressed entity. error: " + e.getLocalizedMessage());
        } catch (IOException e) {
            DralatecUtils.LogError("DRALATEC NetUtils", "There were problems when setting compressed entity. error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Rethrows the given throwable unchanged, also if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
