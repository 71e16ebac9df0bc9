// Stand-in for the maker's update server, which is not rebuilt here. It serves, on this machine,
// the update information that Core.fetchUpdateInfo reads: the JSON file it is given, read anew
// on every request ({"version": code, "name": ..., "url": ..., "notes": ...}).
// Run: java stubs/UpdateServer.java PORT FILE, then set the app's "update_url" setting to
// http://127.0.0.1:PORT/app/update.json
package com.fenretra.app;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateServer {
    final HttpServer http;

    public UpdateServer(int port, Path info) throws java.io.IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app/update.json", x -> {
            byte[] b = Files.exists(info) ? Files.readAllBytes(info) : new byte[0];
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        });
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/update.json"; }

    public void stop() { http.stop(0); }

    public static void main(String[] a) throws Exception {
        System.out.println(new UpdateServer(Integer.parseInt(a[0]), Path.of(a[1])).url());
    }
}
