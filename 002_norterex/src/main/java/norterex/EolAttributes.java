package norterex;

import java.io.IOException;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.Nullable;

/**
 * A path's git attributes ({@code text}, {@code eol}, {@code filter}...) and the checkout command of its
 * {@code filter}, or null.
 */
public record EolAttributes(Attributes attributes, @Nullable String smudgeCommand) {

    /** The attributes by the index's {@code .gitattributes} files. */
    public static EolAttributes fromIndex(FilePath file, RepositorySettings settings) throws IOException {
        return read(file, settings, TreeWalk.OperationType.CHECKOUT_OP);
    }

    /** The attributes by the working tree's {@code .gitattributes} files, then the index's. */
    public static EolAttributes fromConfig(FilePath file, Config config, RepositorySettings settings) throws IOException {
        return read(file, settings, TreeWalk.OperationType.CHECKIN_OP);
    }

    private static EolAttributes read(FilePath file, RepositorySettings settings, TreeWalk.OperationType operation) throws IOException {
        org.eclipse.jgit.lib.Repository repository = settings.getRepository().getJGit();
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
                    return new EolAttributes(walk.getAttributes(), walk.getSmudgeCommand(walk.getAttributes()));
                }
            }
        }
        return new EolAttributes(new Attributes(), null);
    }
}
