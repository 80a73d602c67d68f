package norterex;

import org.eclipse.jgit.lib.ObjectReader;
import org.jetbrains.annotations.NotNull;

/**
 * Access to one repository's stored content for the length of an operation; close it when done.
 */
public final class ClientEnvironment implements AutoCloseable {

    ClientEnvironment(@NotNull Repository repository) {
        this.repository = repository;
        this.reader = repository.getJGit().newObjectReader();
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * @param cacheSize how many contents the provider keeps once read
     */
    @NotNull
    public ContentProvider getContentProvider(int cacheSize) {
        return new ContentProvider(repository, reader, cacheSize);
    }

    @NotNull
    public GitRepository getGitRepository() {
        return new GitRepository(reader);
    }

    @Override
    public void close() {
        reader.close();
    }

    private final Repository repository;
    private final ObjectReader reader;
}
