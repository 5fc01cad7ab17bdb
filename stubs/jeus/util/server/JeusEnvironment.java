/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.server;

/**
 * The name of the server that this process runs; the process runs in a server once it is set.
 */
public class JeusEnvironment {
    private static volatile String currentServerName;

    public static String getCurrentServerName() {
        return currentServerName;
    }

    public static void setCurrentServerName(String serverName) {
        currentServerName = serverName;
    }

    public static boolean isRunningInServer() {
        return currentServerName != null;
    }
}
