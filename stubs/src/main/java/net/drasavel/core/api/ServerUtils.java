// Stand-in for the framework: the server's name and the settings read from the environment.
package net.drasavel.core.api;

public final class ServerUtils {
    public static final String CURRENT_SERVER_NAME = getSetting("SERVER_NAME", "survival");

    // The environment first, then a system property, then the default.
    public static String getSetting(String name, String defaultValue) {
        String value = System.getenv(name);
        return value != null ? value : System.getProperty(name, defaultValue);
    }
}
