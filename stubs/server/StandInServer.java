/*
 * Stand-in for the servers that the app reaches at its fixed addresses (network/ServerSetting.java
 * points them here): one HTTP server on loopback, on which each stand-in of stubs/ registers its own
 * paths. It is not the real server; start() below is where a stand-in adds its register call.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import network.ServerSetting;
import atlas.AtlasStandIn;
import rest.RestStandIn;
import signin.SignInStandIn;

public final class StandInServer {
    /** The port that main() listens on (8080 when unset); 0 takes any free port. */
    public static final String PORT_PROPERTY = "stubs.port";

    private static HttpServer server;
    private static RestStandIn rest;
    private static AtlasStandIn atlas;
    private static SignInStandIn signIn;

    private StandInServer() {
    }

    /**
     * Starts the server on 127.0.0.1 with every stand-in's paths and fresh state from the seed data,
     * points the app in this process at it through ServerSetting, and returns its origin.
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String origin = origin();
        rest = RestStandIn.register(server, origin);
        atlas = AtlasStandIn.register(server);
        signIn = SignInStandIn.register(server);
        server.start();
        System.setProperty(ServerSetting.PROPERTY, origin);
        return origin;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            rest = null;
            atlas = null;
            signIn = null;
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }

    /** The running server's origin, such as http://127.0.0.1:8080. */
    public static synchronized String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The REST stand-in of the running server, whose state a test may read or change. */
    public static synchronized RestStandIn rest() {
        return rest;
    }

    /** The sign-in stand-in of the running server, which issued the tokens the REST stand-in accepts. */
    public static synchronized SignInStandIn signIn() {
        return signIn;
    }

    /** The atlas stand-in of the running server. */
    public static synchronized AtlasStandIn atlas() {
        return atlas;
    }

    public static void main(String[] args) throws IOException {
        String origin = start(Integer.getInteger(PORT_PROPERTY, 8080));
        System.out.println("Stand-in server at " + origin + "; point the app at it with -D"
                + ServerSetting.PROPERTY + "=" + origin);
    }
}
