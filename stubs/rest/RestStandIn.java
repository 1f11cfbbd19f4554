/*
 * Stand-in for the app's REST server (network/ApiService.java, 13 GET endpoints) and for its
 * app-version address: not the real server, but a small working one. It keeps a user, sites with
 * their alarms, keys and the version requirement in memory, loaded from seed.json beside this file,
 * and records the activity requests that the app sends. Errors answer the app's JSON
 * {code, message} with the codes of app/errors/ApiError.kt.
 */
package rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import server.StandInServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RestStandIn {
    /** The seed data, relative to the project's root, where Maven runs. */
    static final Path SEED = Paths.get("stubs", "rest", "seed.json");

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * user (a UserRecord), sites (each {record: SiteRecord, alarms, logOffAlarms}), keys (serial ->
     * the owner's calnolixId, null when unassigned) and version (a VersionInfo). Answers read it
     * live, so a test may change it.
     */
    public final ObjectNode data;

    private final String atlasUrl;

    /** The RequestStatus id of the user's last activity request. */
    private String status = "NONE";

    /** The work of the last entrance request, a JobRecord. */
    private ObjectNode job;

    private int jobCount;

    private RestStandIn(ObjectNode data, String atlasUrl) {
        this.data = data;
        this.atlasUrl = atlasUrl;
    }

    /** Loads the seed data and registers the REST paths and the version path on server. */
    public static RestStandIn register(HttpServer server, String origin) throws IOException {
        RestStandIn rest = new RestStandIn((ObjectNode) JSON.readTree(SEED.toFile()), origin + "/atlas");
        rest.answer(server, "/federation-app-version-requirement/apps/client-android", false, q -> rest.data.get("version"));
        rest.answer(server, "/AccountInfoApi-getMasterIPAddress.go", false, q -> JSON.createObjectNode().put("masterAtlasUrl", rest.atlasUrl));
        rest.answer(server, "/EndUserApi-userDetails.go", true, q -> rest.data.get("user"));
        rest.answer(server, "/EndUserApi-keyInfo.go", true, rest::keyInfo);
        rest.answer(server, "/EndUserApi-keySelfAssign.go", true, rest::keySelfAssign);
        rest.answer(server, "/Site-findById.go", true, q -> rest.site(param(q, "id")).get("record"));
        rest.answer(server, "/Site-findByPartialName.go", true, rest::findByPartialName);
        rest.answer(server, "/AlarmListApi-getAlarmListBySite.go", true, q -> rest.site(param(q, "siteId")).get("alarms"));
        rest.answer(server, "/AlarmListApi-getAlarmDifferences.go", true, rest::alarmDifferences);
        rest.answer(server, "/ActivityRequestApi-requestEntrance.go", true, rest::requestEntrance);
        rest.answer(server, "/ActivityRequestApi-requestExit.go", true, rest::requestExit);
        rest.answer(server, "/ActivityRequestApi-getCurrent.go", true, q -> JSON.createObjectNode().put("status", rest.status));
        rest.answer(server, "/ActivityApi-getCurrent.go", true, rest::activityCurrent);
        return rest;
    }

    /**
     * The control room's answer to a pending entrance or exit request, which the app only waits
     * for: approves or rejects it.
     */
    public synchronized void decide(boolean approve) {
        if (status.endsWith("_PENDING")) {
            status = status.replace("PENDING", approve ? "APPROVED" : "REJECTED");
        }
    }

    /**
     * The one check of a call's sign-in tokens: only an access token and id token that the sign-in
     * stand-in issued together pass.
     */
    static boolean signedIn(Headers headers) {
        String authorization = headers.getFirst("Authorization");
        String endUserToken = headers.getFirst("EndUser-Token");
        return authorization != null && authorization.startsWith("Bearer ")
                && StandInServer.signIn().accepts(authorization.substring(7), endUserToken);
    }

    private JsonNode findByPartialName(Map<String, String> query) throws Failure {
        String text = param(query, "partialName").toLowerCase(Locale.ROOT);
        ArrayNode found = JSON.createArrayNode();
        for (JsonNode site : data.get("sites")) {
            if (site.get("record").path("name").asText().toLowerCase(Locale.ROOT).contains(text)) {
                found.add(site.get("record"));
            }
        }
        return found;
    }

    /** The alarms at log-off, changed when they differ from the alarms at log-on. */
    private JsonNode alarmDifferences(Map<String, String> query) throws Failure {
        JsonNode site = site(param(query, "siteId"));
        JsonNode logOffAlarms = site.has("logOffAlarms") ? site.get("logOffAlarms") : site.get("alarms");
        return JSON.createObjectNode()
                .put("changed", !logOffAlarms.equals(site.get("alarms")))
                .set("logOffAlarmList", logOffAlarms);
    }

    /** Records the request with the status the app sends; an approved entrance books the user on. */
    private JsonNode requestEntrance(Map<String, String> query) throws Failure {
        if (status.equals("ENTRANCE_PENDING")) {
            throw new Failure(409, 40902, "The user has a pending entrance request");
        }
        if (bookedOn()) {
            throw new Failure(409, 40901, "The user is already booked on");
        }
        JsonNode site = site(param(query, "siteId")).get("record");
        job = JSON.createObjectNode()
                .put("id", "job-" + ++jobCount)
                .put("siteId", site.get("id").asText())
                .put("siteIdDesc", site.get("siteId").asText())
                .put("siteName", site.get("siteName").asText())
                .put("intrusive", Boolean.parseBoolean(param(query, "intrusive")))
                .put("estimatedDuration", query.get("estimatedDuration"))
                .put("jobReference", query.get("jobReference"));
        status = param(query, "alarmStatus");
        return JSON.createObjectNode();
    }

    /** Records the request with the status the app sends; an approved exit books the user off. */
    private JsonNode requestExit(Map<String, String> query) throws Failure {
        if (status.equals("EXIT_PENDING")) {
            throw new Failure(409, 40903, "The user has a pending exit request");
        }
        if (!bookedOn()) {
            throw new Failure(409, 40904, "The user is not booked on");
        }
        status = param(query, "alarmStatus");
        return JSON.createObjectNode();
    }

    private JsonNode activityCurrent(Map<String, String> query) throws Failure {
        if (!bookedOn()) {
            throw new Failure(409, 40904, "The user is not booked on");
        }
        return job;
    }

    private boolean bookedOn() {
        return status.equals("ENTRANCE_APPROVED") || status.equals("EXIT_PENDING") || status.equals("EXIT_REJECTED");
    }

    /** -1 unassigned, 0 another user's, 1 this user's. */
    private JsonNode keyInfo(Map<String, String> query) throws Failure {
        String owner = keyOwner(param(query, "keySN"));
        return JSON.createObjectNode().put("owner", owner == null ? -1 : owner.equals(userId()) ? 1 : 0);
    }

    private JsonNode keySelfAssign(Map<String, String> query) throws Failure {
        String keySN = param(query, "keySN");
        String owner = keyOwner(keySN);
        if (owner != null && !owner.equals(userId())) {
            throw new Failure(409, 40901, "The key is already assigned to another user");
        }
        ((ObjectNode) data.get("keys")).put(keySN, userId());
        return JSON.createObjectNode();
    }

    private String keyOwner(String keySN) throws Failure {
        JsonNode owner = data.get("keys").get(keySN);
        if (owner == null) {
            throw new Failure(404, 40401, "Key not found");
        }
        return owner.isNull() ? null : owner.asText();
    }

    private String userId() {
        return data.get("user").get("calnolixId").asText();
    }

    /** The site whose record has this id. */
    private JsonNode site(String id) throws Failure {
        for (JsonNode site : data.get("sites")) {
            if (site.get("record").path("id").asText().equals(id)) {
                return site;
            }
        }
        throw new Failure(404, 40401, "Site not found");
    }

    private static String param(Map<String, String> query, String name) throws Failure {
        String value = query.get(name);
        if (value == null) {
            throw new Failure(400, null, "Missing parameter " + name);
        }
        return value;
    }

    /** Registers path: checks the tokens where the app sends them, answers JSON, or the error JSON. */
    private void answer(HttpServer server, String path, boolean tokens, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int httpStatus = 200;
            JsonNode body;
            try {
                if (tokens && !signedIn(exchange.getRequestHeaders())) {
                    throw new Failure(401, 40101, "The request carries no sign-in tokens");
                }
                synchronized (this) {
                    body = endpoint.answer(query(exchange.getRequestURI()));
                }
            } catch (Failure failure) {
                httpStatus = failure.httpStatus;
                body = JSON.createObjectNode().put("code", failure.code).put("message", failure.getMessage());
            }
            byte[] bytes = JSON.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(httpStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private interface Endpoint {
        JsonNode answer(Map<String, String> query) throws Failure;
    }

    /** An error answer: the HTTP status and the app's error code (null where the app has none). */
    private static final class Failure extends Exception {
        final int httpStatus;
        final Integer code;

        Failure(int httpStatus, Integer code, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.code = code;
        }
    }
}
