package norterex;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes of one blame generation, one per logged file version, by location; its view's node is the result.
 */
@Getter
public final class BlameSubtree {

    public BlameSubtree(@NotNull BlameView view, @NotNull SubtreeConfig config, @NotNull Charset charset) {
        this.view = view;
        this.config = config;
        this.charset = charset;
    }

    @Nullable
    public CommitNode find(@NotNull CommitLocation location) {
        return nodes.get(location);
    }

    @NotNull
    public CommitNode get(@NotNull CommitLocation location) {
        return Checks.requireNonNullNamed(find(location), "node of " + location);
    }

    /**
     * Records that the branch starting at the root node is merged into the merge node.
     */
    public void link(@NotNull CommitNode root, @NotNull CommitNode merge) {
        merge.addMergedRoot(root);
    }

    /**
     * Ends the generation; whether the file contents read stay cached for later blames.
     */
    public void finish(boolean cache) {
        cached = cache;
    }

    void add(@NotNull CommitNode node) {
        Checks.verify(nodes.putIfAbsent(node.getLocation(), node) == null, "one node per location");
    }

    private final BlameView view;
    private final SubtreeConfig config;
    private final Charset charset;
    private boolean cached;
    @Getter(lombok.AccessLevel.NONE)
    private final Map<CommitLocation, CommitNode> nodes = new HashMap<>();
}
