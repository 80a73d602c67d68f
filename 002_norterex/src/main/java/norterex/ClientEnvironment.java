package norterex;

import org.eclipse.jgit.lib.ObjectReader;

/**
 * Access to one repository's stored content for the length of an operation; close it when done.
 */
public final class ClientEnvironment implements AutoCloseable {
    private final Repository repository;
    private final ObjectReader reader;

    ClientEnvironment(Repository repository) {
        this.repository = repository;
        this.reader = repository.getJGit().newObjectReader();
    }

    public Repository getRepository() {
        return repository;
    }

    /** @param cacheSize how many contents the provider keeps once read */
    public ContentProvider getContentProvider(int cacheSize) {
        return new ContentProvider(repository, reader, cacheSize);
    }

    public GitRepository getGitRepository() {
        return new GitRepository(reader);
    }

    @Override
    public void close() {
        reader.close();
    }
}
