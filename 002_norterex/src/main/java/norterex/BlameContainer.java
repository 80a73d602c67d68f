package norterex;

import java.nio.file.Path;

import lombok.Value;

/**
 * The directory of a blamed file's repository; {@link ContainerAccess} opens it.
 */
@Value
public class BlameContainer {
    Path directory;

    @Override
    public String toString() {
        return directory.toString();
    }
}
