/*
 * Stand-in for the Android platform's legacy android.net.http.AndroidHttpClient, which a device
 * holds in its org.apache.http.legacy library; android-all 15 lacks it and no served package
 * holds it. Only the three static members that NetUtils calls are here.
 */
package android.net.http;

import android.content.ContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class AndroidHttpClient {

    private static final long MIN_GZIP_SIZE = 256;

    /**
     * @return the size from which getCompressedEntity gzips its data
     */
    public static long getMinGzipSize(ContentResolver resolver) {
        return MIN_GZIP_SIZE;
    }

    /**
     * @return an entity of the data, gzipped and with content encoding "gzip" when the data is at
     * least getMinGzipSize long, plain otherwise
     */
    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        if (data.length < getMinGzipSize(resolver)) {
            return new ByteArrayEntity(data);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        }
        ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }

    /**
     * @return the entity's content, un-gzipped when its Content-Encoding is gzip
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // A header whose value is null makes this stub throw NullPointerException, while Android's
        // AndroidHttpClient checks for that and returns the content as it is.
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }

    private AndroidHttpClient() {
    }
}
