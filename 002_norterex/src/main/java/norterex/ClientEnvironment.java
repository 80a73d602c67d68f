package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Access to one repository's stored content for the length of an operation; close it when done.
 */
public final class ClientEnvironment implements AutoCloseable {

    ClientEnvironment(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @Override
    public void close() {
    }

    private final Repository repository;
}
