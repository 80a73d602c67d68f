package norterex;

import java.nio.file.Path;

import lombok.Value;

/**
 * The repository a blamed file belongs to, by its directory; {@link ContainerAccess} opens it.
 */
@Value
public class BlameContainer {
    Path directory;

    @Override
    public String toString() {
        return directory.toString();
    }
}
