// Part of the stub backend: what the login screens ask before anyone is signed in, the
// organisation that an app's package is built for.
package stubserver;

import com.google.gson.JsonObject;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.openRoutePrefix("POST", "organisation/fetch/package/", call -> {
            String packageName = call.path.substring(call.path.lastIndexOf('/') + 1);
            JsonObject org = Store.find(store.list("organisations"), "playstorePackageName", packageName);
            if (org == null) throw new StubServer.Failure(404, "No organisation for " + packageName);
            JsonObject reply = org.deepCopy();
            reply.remove("rights");
            return reply;
        });
    }
}
