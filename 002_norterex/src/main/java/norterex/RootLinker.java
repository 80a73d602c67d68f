package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the nodes of a blame subtree, each file version from its first parent's.
 */
public final class RootLinker {

    public RootLinker(@NotNull BlameSubtree subtree, @NotNull GitContext context, @NotNull BlameFlags flags) {
        this.subtree = subtree;
        this.context = context;
        this.flags = flags;
    }

    /**
     * Adds the child's node: a line the diff from the parent keeps is the parent line's entity, any other line comes
     * from the child commit; without a parent every line does. A joined parent belongs to an earlier root.
     */
    public void link(@Nullable RootEntry parent, @NotNull RootEntry child, boolean joined) throws IOException {
        final CommitNode parentNode = parent != null ? subtree.find(parent.location()) : null;
        Checks.verify(parent == null || parentNode != null, (joined ? "joined " : "") + "parent node of " + child.location());
        final List<String> lines = readLines(child);
        final int[] pairs = parentNode != null ? LineMatching.pair(parentNode.getLines(), lines) : null;
        final RevCommit commit = context.resolveCommit(child.location().getCommit());
        final PersonIdent author = commit.getAuthorIdent();
        final CommitNode node = new CommitNode(child.location());
        final EntityHistory history = new EntityHistory(child.location());
        for (int i = 0; i < lines.size(); i++) {
            node.add(pairs != null && pairs[i] >= 0 ? parentNode.getEntity(pairs[i])
                    : new CommitNodeEntity(history, child.location(), i, lines.get(i), author.getName(),
                    author.getWhenAsInstant().toEpochMilli(), commit.getShortMessage()));
        }
        subtree.add(node);
    }

    @NotNull
    private List<String> readLines(@NotNull RootEntry entry) throws IOException {
        byte[] content;
        try {
            content = context.readBlob(entry.objectId());
        } catch (MissingObjectException e) {
            if (!flags.isTolerant()) {
                throw e;
            }
            content = new byte[0];
        }
        final String text = new String(content, subtree.getCharset());
        final List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        if (lines.getLast().isEmpty()) {
            lines.removeLast();
        }
        return lines;
    }

    private final BlameSubtree subtree;
    private final GitContext context;
    private final BlameFlags flags;
}
