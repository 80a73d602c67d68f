package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.NotNull;

/**
 * A file version in a blame: its lines with their sources, and the roots of the branches merged into it.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class CommitNode {

    public int getEntityCount() {
        return entities.size();
    }

    @NotNull
    public CommitNodeEntity getEntity(int index) {
        return entities.get(index);
    }

    /**
     * Marks the node final, after its merged branches.
     */
    public void markCompleted() {
        Checks.verify(mergedRoots.stream().allMatch(CommitNode::isCompleted), "merged branches complete before " + location);
        completed = true;
    }

    void add(@NotNull CommitNodeEntity entity) {
        entities.add(entity);
    }

    void addMergedRoot(@NotNull CommitNode root) {
        mergedRoots.add(root);
    }

    @NotNull
    List<String> getLines() {
        return entities.stream().map(CommitNodeEntity::getSourceText).toList();
    }

    @Getter
    private final CommitLocation location;
    @Getter
    private boolean completed;
    private final List<CommitNodeEntity> entities = new ArrayList<>();
    private final List<CommitNode> mergedRoots = new ArrayList<>();
}
