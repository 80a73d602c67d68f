package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Small helpers for building controls.
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    /**
     * @return a composite whose one child fills it
     */
    @NotNull
    public static Composite createContainer(@NotNull Composite parent) {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new FillLayout());
        return container;
    }
}
