/*
 * Stand-in for the Highway server, a game's server that is not rebuilt here. It listens on
 * 127.0.0.1 at a free port and answers each POST with its body: it un-gzips a body sent with
 * Content-Encoding gzip, keeps the body and that header for its caller to read, and gzips the
 * reply when the request accepts gzip.
 */
package highway;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HighwayServer implements AutoCloseable {

    private final HttpServer mServer;
    private volatile String mLastBody;
    private volatile String mLastContentEncoding;

    public HighwayServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** @return the un-gzipped body of the last POST */
    public String getLastBody() {
        return mLastBody;
    }

    /** @return the Content-Encoding header of the last POST, or null */
    public String getLastContentEncoding() {
        return mLastContentEncoding;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String encoding = headers.getFirst("Content-Encoding");
        InputStream in = exchange.getRequestBody();
        byte[] body = ("gzip".equalsIgnoreCase(encoding) ? new GZIPInputStream(in) : in).readAllBytes();
        mLastContentEncoding = encoding;
        mLastBody = new String(body, StandardCharsets.UTF_8);

        String accepted = headers.getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(body);
            }
            body = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
