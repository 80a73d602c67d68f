package norterex;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes of one blame generation by location; its view's node is the result.
 */
@Getter
@RequiredArgsConstructor
public final class BlameSubtree {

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
     * Ends the generation; cache: whether the file contents read stay cached for later blames.
     */
    public void finish(boolean cache) {
        cached = cache;
    }

    void add(@NotNull CommitNode node) {
        nodes.put(node.getLocation(), node);
    }

    private final BlameView view;
    private final SubtreeConfig config;
    private final Charset charset;
    private boolean cached;
    @Getter(AccessLevel.NONE)
    private final Map<CommitLocation, CommitNode> nodes = new HashMap<>();
}
