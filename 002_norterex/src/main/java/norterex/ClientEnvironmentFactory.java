package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens client environments on repositories.
 */
public final class ClientEnvironmentFactory {

    @NotNull
    public ClientEnvironment createClientEnvironment(@NotNull Repository repository) {
        return new ClientEnvironment(repository);
    }
}
