/*
 * Reads the JVM's java.version property once at class load and exposes its major release number.
 */
package app.platform;

public class JavaVersion {
    public static final int VERSION = parse();

    public static int parse() {
        String[] parts = System.getProperty("java.version").split("[._]");
        int ver = Integer.parseInt(parts[0]);
        // Old-style "1.8.0_292" yields 8 from the second part, while "17.0.2" yields 17 directly.
        if (ver == 1 && parts.length > 1) {
            ver = Integer.parseInt(parts[1]);
        }
        return ver;
    }

    public static int getMajorVersion() {
        return VERSION;
    }

    public static boolean isJava9OrLater() {
        return VERSION >= 9;
    }
}
