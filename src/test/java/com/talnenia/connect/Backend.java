package com.talnenia.connect;

import java.io.IOException;
import stubserver.StubServer;

/** Test helper: the stub backend on a free port, with the app pointed at it. */
public final class Backend {
    private Backend() {
    }

    public static StubServer start() throws IOException {
        StubServer server = StubServer.withAllRoutes();
        int port = server.start(0);
        System.setProperty("connect.baseUrl", "http://localhost:" + port + "/");
        return server;
    }
}
