/*
 * Fixed English texts for the reload action; getTitle returns the label, so both read the same.
 */
package norterex;

/**
 * Texts of the reload action.
 */
public final class ReloadText {

    public static String getLabel() {
        return ("Reload");
    }

    public static String getDescription() {
        return ("Reload content from file system and recompare.");
    }

    public static String getTitle() {
        return (getLabel());
    }
}
