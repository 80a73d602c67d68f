package norterex;

/** Facts about the operating system the program runs on. */
public final class Platform {

    private Platform() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /** Windows and macOS file systems ignore the case of file names by default. */
    public static boolean hasCaseInsensitiveFileSystem() {
        return isWindows() || System.getProperty("os.name", "").startsWith("Mac");
    }
}
