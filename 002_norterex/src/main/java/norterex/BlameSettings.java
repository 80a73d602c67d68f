package norterex;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * How a blame is generated: whether it goes on past unreadable file versions (tolerant), how it follows renames,
 * its mode, the charset of the file (null: from the repository) and, as the log's option, the similarity in percent
 * from which a file counts as renamed.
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
