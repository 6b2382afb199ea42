/*
 * Stands in for the upload server of the io.draveza tracker (DravezaService posts each batch of events to
 * the URL in its key, "appKey@uploadUrl"; the example and the tests use http://<any host>/draveza/...).
 * The batch is kept (StandInServer keeps every request) and acknowledged with the number of events it
 * holds; a batch without the key header is refused with 403, which turns the tracker off for that key.
 */
package stubs.server;

public final class DravezaRoutes {
    public static void install() {
        StandInServer.route("*", "/draveza/", r -> {
            String key = r.headers.get("x-draveza-key");
            if (key == null || key.isEmpty()) {
                return new StandInServer.Response(403, "application/json", "{\"error\":\"no key\"}".getBytes());
            }
            // Every event is one object with a "type" field; nothing else in a batch has one.
            int events = r.bodyText().split("\"type\":", -1).length - 1;
            return StandInServer.Response.json("{\"key\":\"" + key + "\",\"received\":" + events + "}");
        });
    }
}
