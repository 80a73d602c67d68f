package norterex;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Where tool windows run: the shell they belong to, or none for top-level windows.
 */
@Getter
@AllArgsConstructor
public class WindowHost {
    @Nullable
    private final Shell parentShell;
}
