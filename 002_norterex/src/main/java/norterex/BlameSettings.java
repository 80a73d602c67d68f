package norterex;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * How a blame is generated; charset null: from the repository; logOptions: the rename similarity in percent.
 */
@AllArgsConstructor
public final class BlameSettings {
    public final boolean tolerant;
    public final RenameMode renameMode;
    public final BlameMode blameMode;
    @Nullable
    public final Charset charset;
    public final int logOptions;
}
