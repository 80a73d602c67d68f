package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.jetbrains.annotations.NotNull;

/**
 * A file version in a blame: its lines in order, each with its source, and the roots of the branches merged into it.
 */
public final class CommitNode {

    CommitNode(@NotNull CommitLocation location) {
        this.location = location;
    }

    public int getEntityCount() {
        return entities.size();
    }

    @NotNull
    public CommitNodeEntity getEntity(int index) {
        return entities.get(index);
    }

    /**
     * Marks the node final: its merged branches are completed and its lines re-attributed.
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
