/*
 * Opens the repository that holds the working directory, picks one command by the first argument
 * and ends with that command's status through System.exit. compare-refs instead prints its result
 * and returns normally. Usage errors and the caught exceptions print a line to standard error and
 * exit with status 1.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWTError;

/**
 * The program's start: runs one command in the repository of the current directory.
 */
public final class Main {

    private static final String USAGE = "usage: norterex compare-refs <branchA> <branchB> | blame <path> [commit] | show-changes "
            + "[--mode head-index|index-worktree|head-worktree] <path>... | conflict|index-editor|open <path> | tool <name> <path>";

    public static void main(String[] args) {
        try (Repository repository = Repository.open(Path.of("").toAbsolutePath())) {
            final GitContext context = new GitContext(repository);
            // With no arguments the switch sees an empty string, which falls to the default branch
            // and its usage message.
            switch (args.length > 0 ? args[0] : "") {
                case "compare-refs" -> {
                    // fail exits the JVM, so args[1] and args[2] are read only when exactly two
                    // branch names follow the command.
                    if (args.length != 3) {
                        fail(USAGE);
                    }
                    System.out.println(RevisionComparer.compareRefsWithContext(new BranchRef(args[1]), new BranchRef(args[2]), repository, context));
                }
                case "blame" -> System.exit(BlameCommand.run(repository, args));
                case "show-changes" -> System.exit(new StartCommands(repository).showChanges(arguments(args, -1)));
                case "conflict" -> System.exit(new StartCommands(repository).conflict(arguments(args, 1).getFirst()));
                case "index-editor" -> System.exit(new StartCommands(repository).indexEditor(arguments(args, 1).getFirst()));
                case "open" -> System.exit(new StartCommands(repository).open(arguments(args, 1).getFirst()));
                // arguments(args, 2) requires exactly three arguments after the command name is
                // counted; its first element is the tool name and args[2] is the path.
                case "tool" -> System.exit(new StartCommands(repository).tool(arguments(args, 2).getFirst(), args[2]));
                default -> fail(USAGE);
            }
        } catch (IOException | IllegalArgumentException | OperationException | GitException | SWTError e) {
            fail("norterex: " + e.getMessage());
        }
    }

    /**
     * @param count how many arguments follow the command, or -1 for at least one
     */
    private static List<String> arguments(String[] args, int count) {
        // count -1 needs at least one argument after the command, any other count exactly that
        // many. For example, count 1 accepts [open, a.txt] and rejects [open] or [open, a, b].
        if (count < 0 ? args.length < 2 : args.length != count + 1) {
            fail(USAGE);
        }
        // Drops the command name; List.of builds an unmodifiable list, so the returned view cannot
        // be changed.
        return List.of(args).subList(1, args.length);
    }

    private static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
