package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates what a compare view's text panes are built with (a {@link TextCompareOptionsFactory}).
 */
public interface ViewFactory {

    @NotNull
    Object create();
}
