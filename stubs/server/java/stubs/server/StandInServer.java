/*
 * Stands in for every server the code talks to (its own back end, KMA, AirKorea, the address lookup and the
 * libraries' servers). It is the JVM's HTTP proxy: an http:// request arrives with its absolute URL, an https://
 * one as CONNECT host:443, after which TLS is spoken with the build's key (scripts/prepare.sh) and the request
 * inside is read. Each part's routes (AppRoutes, ...) answer from the request; every request is kept.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInServer {
    private static final String PASSWORD = "standin";
    private static StandInServer server;
    private static final List<Object[]> ROUTES = new CopyOnWriteArrayList<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();

    private final ServerSocket socket;
    private SSLSocketFactory tls;

    private StandInServer() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stand-in server");
        t.setDaemon(true);
        t.start();
    }

    /** Made at the first CONNECT, with the security provider then in force (Robolectric installs Conscrypt per test). */
    private synchronized SSLSocketFactory tls() throws Exception {
        if (tls != null) return tls;
        char[] pw = PASSWORD.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return tls = ctx.getSocketFactory();
    }

    /**
     * Starts the server of this class loader once and points the JVM's proxy settings at it on every call, so
     * that the test class now running (Robolectric may give it another class loader) reaches its own copy.
     */
    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                server = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            AppRoutes.install();
        }
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** host "*" matches any host; of the matching routes the longest prefix wins, a named host before "*". */
    public static void route(String host, String pathPrefix, Handler h) {
        ROUTES.add(0, new Object[]{host, pathPrefix, h});
    }

    public static List<Request> received(String host, String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : RECEIVED) {
            if ((host.equals("*") || host.equals(r.host)) && r.path.startsWith(pathPrefix)) list.add(r);
        }
        return list;
    }

    public interface Handler {
        Response handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method, host, path, query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** From the query string, or from a form-encoded body. */
        public String param(String name) {
            String form = query;
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) form += "&" + bodyText();
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String s) {
            return utf8("application/json", s);
        }

        public static Response text(String s) {
            return utf8("text/plain", s);
        }

        public static Response xml(String s) {
            return utf8("text/xml", s);
        }

        public static Response html(String s) {
            return utf8("text/html", s);
        }

        public static Response png(byte[] b) {
            return new Response(200, "image/png", b);
        }

        private static Response utf8(String type, String s) {
            return new Response(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A placeholder image for any path: a GIF for names ending in .gif, else a PNG; its colour comes from the path. */
    static Response image(Request r) {
        int rgb = r.path.hashCode() & 0xffffff;
        if (r.path.endsWith(".gif")) {
            byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                    (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                    0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
            return new Response(200, "image/gif", gif);
        }
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int col = i % (1 + size * 3);
            raw[i] = col == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((col - 1) % 3)));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] z = new byte[raw.length + 64];
        int zlen = deflater.deflate(z);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0}, 13);
        chunk(png, "IDAT", z, zlen);
        chunk(png, "IEND", z, 0);
        return Response.png(png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
        byte[] b = new byte[len + 4];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, b, 0, 4);
        System.arraycopy(data, 0, b, 4, len);
        CRC32 crc = new CRC32();
        crc.update(b);
        writeInt(out, len);
        out.writeBytes(b);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    private void accept() {
        while (true) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stand-in connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket plain = s) {
            InputStream in = plain.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line[0].equals("CONNECT")) {
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                try (SSLSocket ssl = (SSLSocket) tls().createSocket(plain, host, plain.getPort(), true)) {
                    ssl.setUseClientMode(false);
                    InputStream sin = new BufferedInputStream(ssl.getInputStream());
                    String[] inner = readLine(sin).split(" ");
                    answer(inner[0], host, inner[1], readHeaders(sin), sin, ssl.getOutputStream());
                }
            } else {
                answer(line[0], null, line[1], headers, new BufferedInputStream(in), plain.getOutputStream());
            }
        } catch (EOFException e) {
            // the client closed a connection without a (further) request
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** target is an absolute URL (proxy requests) or a path with the host in the Host header. */
    private void answer(String method, String host, String target, Map<String, String> headers, InputStream in,
                        OutputStream out) throws IOException {
        if (target.startsWith("http")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        } else if (host == null) {
            host = headers.getOrDefault("host", "127.0.0.1");
        }
        host = host.toLowerCase().replaceFirst(":\\d+$", "");
        int q = target.indexOf('?');
        String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8);
        Request r = new Request(method, host, path, q < 0 ? "" : target.substring(q + 1), headers, readBody(headers, in));
        RECEIVED.add(r);

        Response res;
        try {
            Handler h = find(host, path);
            res = h == null ? new Response(404, "text/plain", ("no stand-in for " + host + path).getBytes(StandardCharsets.UTF_8)) : h.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        String head = "HTTP/1.1 " + res.status + (res.status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + res.contentType
                + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(res.body);
        out.flush();
    }

    private static Handler find(String host, String path) {
        Object[] best = null;
        for (Object[] route : ROUTES) {
            String prefix = (String) route[1];
            if ((route[0].equals(host) || route[0].equals("*")) && path.startsWith(prefix)
                    && (best == null || prefix.length() > ((String) best[1]).length()
                    || prefix.length() == ((String) best[1]).length() && best[0].equals("*"))) {
                best = route;
            }
        }
        return best == null ? null : (Handler) best[2];
    }

    private static byte[] readBody(Map<String, String> headers, InputStream in) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.writeBytes(in.readNBytes(n));
            }
            readHeaders(in);
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** Reads byte by byte, so nothing after the line (e.g. a TLS handshake after CONNECT) is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException("connection closed");
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
