// Stands in for the kr.co.cyviro servers (insight tracking and push device registration) on the
// host that the packed CyviRoKey config of the tests and the example names.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public final class CyviroRoutes {

    public static final String HOST = "insight.cyviro.example";

    /** Every request is kept by the server; each answer says whether the fields the server needs came. */
    public static void install() {
        // PushCore reads a reply starting with RES001 as a stored device (it marks the insert done).
        StandInServer.route(HOST, "/InsightTrk/mobileDeviceInfo", r ->
                StandInServer.Response.text(filled(r.param("pfno")) && filled(r.param("token")) ? "RES001" : "RES002"));
        // ReferrerSender only logs the reply.
        StandInServer.route(HOST, "/InsightTrk/referrerSave.json", r ->
                StandInServer.Response.text(filled(r.param("pfno")) && filled(r.param("jsonData")) ? "RES001" : "RES002"));
        // BSTracker reads the status only: 200 takes the transaction off its queue.
        StandInServer.route(HOST, "/InsightTrk/mobileTrk.json", r -> r.bodyText().startsWith("{")
                ? StandInServer.Response.text("RES001")
                : new StandInServer.Response(400, "text/plain", "RES002".getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean filled(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * A CyviRoKey meta-data value in the format PushConfig reads: Base64 of a 4-byte prefix (here
     * the XML's length) and the gzip'd XML config naming this host.
     */
    public static String configKey(int appServiceNo, int cusNo) throws Exception {
        byte[] xml = ("<resources><string name=\"trkHost\">http://" + HOST + "</string>"
                + "<integer name=\"appServiceNo\">" + appServiceNo + "</integer>"
                + "<integer name=\"cusNo\">" + cusNo + "</integer></resources>").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(xml.length).array());
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(xml);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
