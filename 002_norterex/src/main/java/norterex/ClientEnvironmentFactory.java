package norterex;

/**
 * Opens client environments on repositories.
 */
public final class ClientEnvironmentFactory {

    public ClientEnvironment createClientEnvironment(Repository repository) {
        return new ClientEnvironment(repository);
    }
}
