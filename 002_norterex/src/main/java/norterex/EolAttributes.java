package norterex;

import java.io.IOException;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git attributes of one path ({@code text}, {@code eol}, {@code filter}...), from the
 * {@code .gitattributes} files, {@code $GIT_DIR/info/attributes} and {@code core.attributesFile}.
 */
public final class EolAttributes {

    /**
     * The attributes as the index's {@code .gitattributes} files give them.
     */
    @NotNull
    public static EolAttributes fromIndex(@NotNull FilePath file, @NotNull RepositorySettings settings) throws IOException {
        return read(file, settings, TreeWalk.OperationType.CHECKOUT_OP);
    }

    /**
     * The attributes as the checkout configured on disk gives them: the working tree's
     * {@code .gitattributes} files first, then the index's; {@code config} names the global attributes file.
     */
    @NotNull
    public static EolAttributes fromConfig(@NotNull FilePath file, @NotNull Config config, @NotNull RepositorySettings settings) throws IOException {
        return read(file, settings, TreeWalk.OperationType.CHECKIN_OP);
    }

    private static EolAttributes read(FilePath file, RepositorySettings settings, TreeWalk.OperationType operation) throws IOException {
        final org.eclipse.jgit.lib.Repository repository = settings.getRepository().getJGit();
        try (TreeWalk walk = new TreeWalk(repository)) {
            walk.setOperationType(operation);
            walk.addTree(new DirCacheIterator(repository.readDirCache()));
            if (operation == TreeWalk.OperationType.CHECKIN_OP && !repository.isBare()) {
                walk.addTree(new FileTreeIterator(repository));
            }
            walk.setFilter(PathFilter.create(file.getPath()));
            walk.setRecursive(true);
            while (walk.next()) {
                if (walk.getPathString().equals(file.getPath())) {
                    final Attributes attributes = walk.getAttributes();
                    return new EolAttributes(attributes, walk.getSmudgeCommand(attributes));
                }
            }
        }
        return new EolAttributes(new Attributes(), null);
    }

    private EolAttributes(@NotNull Attributes attributes, @Nullable String smudgeCommand) {
        this.attributes = attributes;
        this.smudgeCommand = smudgeCommand;
    }

    @NotNull
    Attributes attributes() {
        return attributes;
    }

    /**
     * @return the command of the path's {@code filter} attribute for checkout, or null
     */
    @Nullable
    String smudgeCommand() {
        return smudgeCommand;
    }

    private final Attributes attributes;
    @Nullable
    private final String smudgeCommand;
}
