package norterex;

import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;

/** Labels a diff tool in a table: its name, the file patterns it serves and its command line. */
public final class DiffToolLabelProvider implements Function<Object, String> {

    public DiffToolLabelProvider(Composite parent) {
    }

    @Override
    public String apply(Object element) {
        DiffTool tool = (DiffTool) element;
        return (tool.getName() + "   (" + tool.getPatterns() + ")   " + tool.getCommand().getExecutable() + " " + tool.getCommand().getArguments()).trim();
    }
}
