// Stand-in for Twilio's REST API (api.twilio.com), which the backend calls to move a caller's call: an update of a call
// (POST /2010-04-01/Accounts/{AccountSid}/Calls/{CallSid}.json, new TwiML or a new URL, such as a hold queue) takes the
// caller out of the agent's call, and Twilio ends the agent's call bridged to it (see Call). It listens on a loopback
// port from the first connected call on, and names its origin in the system property twilio.api, where the backend
// stand-in finds it.
package com.twilio.voice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class RestApi {

    private static HttpServer server;

    private RestApi() {
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            return;
        }
        server.createContext("/2010-04-01/Accounts/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getRequestBody().readAllBytes();
            int calls = path.indexOf("/Calls/");
            boolean update = exchange.getRequestMethod().equals("POST") && calls > 0 && path.endsWith(".json");
            if (update) {
                Call.callerMoved(path.substring(calls + "/Calls/".length(), path.length() - ".json".length()));
            }
            exchange.sendResponseHeaders(update ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("twilio.api", "http://127.0.0.1:" + server.getAddress().getPort());
    }
}
