package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * What actions are performed for: the window they run in.
 */
public interface ActionEvent {

    @NotNull
    Shell getShell();
}
