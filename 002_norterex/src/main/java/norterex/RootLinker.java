/*
 * Builds one commit node for each logged file version. It reads the version's blob as lines and
 * pairs them with the lines of the parent's node, which must already be in the subtree. Each
 * paired line reuses the parent's entity, and each other line gets a new entity from this commit.
 * Parents must therefore be linked before their children.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the nodes of a blame subtree, each file version from its first parent's.
 */
@RequiredArgsConstructor
public final class RootLinker {

    /**
     * Adds the child's node: a line the diff from the parent keeps is the parent line's entity, any other comes from
     * the child commit.
     */
    public void link(@Nullable RootEntry parent, @NotNull RootEntry child, boolean joined) throws IOException {
        final CommitNode parentNode = parent != null ? subtree.find(parent.location()) : null;
        // A parent entry with no node in the subtree means a child was linked before its parent,
        // and this check fails; joined only changes the message.
        Checks.verify(parent == null || parentNode != null, (joined ? "joined " : "") + "parent node of " + child.location());
        final List<String> lines = readLines(child);
        // pairs[i] is the parent line index matched to child line i, or negative when unmatched;
        // without a parent node every line is new.
        final int[] pairs = parentNode != null ? LineMatching.pair(parentNode.getLines(), lines) : null;
        final RevCommit commit = context.resolveCommit(child.location().getCommit());
        final PersonIdent author = commit.getAuthorIdent();
        final CommitNode node = new CommitNode(child.location());
        final EntityHistory history = new EntityHistory(child.location());
        for (int i = 0; i < lines.size(); i++) {
            // A reused entity keeps the parent's history, author and message; a new one records
            // this commit's author, time in epoch milliseconds and short message.
            node.add(pairs != null && pairs[i] >= 0 ? parentNode.getEntity(pairs[i])
                    : new CommitNodeEntity(history, child.location(), i, lines.get(i), author.getName(),
                    author.getWhenAsInstant().toEpochMilli(), commit.getShortMessage()));
        }
        subtree.add(node);
    }

    @NotNull
    private List<String> readLines(@NotNull RootEntry entry) throws IOException {
        try {
            final String text = new String(context.readBlob(entry.objectId()), subtree.getCharset());
            // One trailing newline is dropped and the split keeps empty pieces, so "a\n\nb\n"
            // gives three lines, "a", "" and "b", while an empty blob gives none.
            return text.isEmpty() ? List.of() : List.of(text.replaceFirst("\n\\z", "").split("\n", -1));
        } catch (MissingObjectException e) {
            // In tolerant mode a missing blob reads as an empty file, and the link goes on instead
            // of failing.
            if (!flags.isTolerant()) {
                throw e;
            }
            return List.of();
        }
    }

    private final BlameSubtree subtree;
    private final GitContext context;
    private final BlameFlags flags;
}
