package norterex;

import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;

/**
 * Labels a diff tool in a table: its name, the file patterns it serves and its command line.
 */
public final class DiffToolLabelProvider implements Function<Object, String> {

    /**
     * @param parent the table's parent
     */
    public DiffToolLabelProvider(Composite parent) {
    }

    @Override
    public String apply(Object element) {
        final DiffTool tool = (DiffTool) element;
        final String label = tool.getName() + "   (" + tool.getPatterns() + ")";
        return tool.isExternalDiff() || tool.isExternalViewer()
               ? label + "   " + tool.getCommand().getExecutable() + " " + tool.getCommand().getArguments()
               : label;
    }
}
