package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.Nullable;

/**
 * What a {@link BlameSubtree} was built with.
 */
public record SubtreeConfig(boolean followRenames, BlameMode mode, boolean tolerant, @Nullable Charset charset) {
}
