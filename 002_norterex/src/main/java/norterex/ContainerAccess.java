/*
 * Opens the repository of a blame container when constructed, rethrowing an IOException as a
 * BlameException. It builds a RepositoryAccessor over that repository with the given cache and
 * merge flags. close closes the repository, so the accessor is usable only until then.
 */
package norterex;

import java.io.IOException;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a blame container's repository, with the cache and merge flags given, until closed.
 */
@Getter
public final class ContainerAccess implements AutoCloseable {

    public ContainerAccess(@NotNull BlameContainer container, @NotNull BlameCache cache, @NotNull MergeFlags mergeFlags) throws BlameException {
        try {
            repository = Repository.open(container.getDirectory());
        } catch (IOException e) {
            throw new BlameException(e);
        }
        this.cache = cache;
        this.accessor = new RepositoryAccessor(new GitContext(repository, cache, mergeFlags));
    }

    @Override
    public void close() {
        repository.close();
    }

    private final Repository repository;
    private final BlameCache cache;
    private final RepositoryAccessor accessor;
}
