package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.Nullable;

/**
 * The window actions bound to keys: Ctrl+W close, Ctrl+M minimize, Ctrl+Shift+M maximize, F11 full screen.
 */
public final class CompareKeys {

    public static final String CLOSE = "close";
    public static final String MINIMIZE = "minimize";
    public static final String MAXIMIZE = "maximize";
    public static final String FULL_SCREEN = "fullScreen";

    /**
     * macOS windows bring their own full-screen control.
     */
    public static final boolean FULL_SCREEN_AVAILABLE = !"cocoa".equals(SWT.getPlatform());

    private CompareKeys() {
    }

    /**
     * @return the key of the action bound to the pressed key, or null
     */
    @Nullable
    public static String forKey(int stateMask, int keyCode) {
        if (keyCode == SWT.F11) {
            return FULL_SCREEN;
        }
        if ((stateMask & SWT.MOD1) == 0) {
            return null;
        }
        return keyCode == 'w' ? CLOSE : keyCode != 'm' ? null : (stateMask & SWT.SHIFT) != 0 ? MAXIMIZE : MINIMIZE;
    }
}
