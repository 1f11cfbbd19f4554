package network;

/**
 * The one setting that points the app's fixed server addresses (REST base URL, app-version URL,
 * sign-in endpoints) at another server, such as the stand-ins of stubs/ on this machine: the system
 * property "networkrail.server", an origin like http://127.0.0.1:8080. Unset, every address stays
 * as the code gives it.
 */
public final class ServerSetting {
    public static final String PROPERTY = "networkrail.server";

    private ServerSetting() {
    }

    /** Returns url with its scheme, host and port replaced by the setting's origin, if set. */
    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
