package norterex;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The program's start: runs one command in the repository of the current directory.
 */
public final class Main {

    private static final String USAGE = "usage: norterex compare-refs <branchA> <branchB> | blame <path> [commit]";

    public static void main(String[] args) {
        try (Repository repository = Repository.open(Path.of("").toAbsolutePath())) {
            final GitContext context = new GitContext(repository);
            switch (args.length > 0 ? args[0] : "") {
                case "compare-refs" -> {
                    if (args.length != 3) {
                        fail(USAGE);
                    }
                    System.out.println(RevisionComparer.compareRefsWithContext(new BranchRef(args[1]), new BranchRef(args[2]), repository, context));
                }
                case "blame" -> System.exit(BlameCommand.run(repository, args));
                default -> fail(USAGE);
            }
        } catch (IOException | IllegalArgumentException e) {
            fail("norterex: " + e.getMessage());
        }
    }

    private static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
