package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's preferences; windows take a snapshot of the compare preferences when they open.
 */
public final class AppPreferences {

    public AppPreferences(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    @NotNull
    public ComparePreferences getSnapshot() {
        return new ComparePreferences(tabWidth);
    }

    private final int tabWidth;
}
