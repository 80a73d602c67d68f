/*
 * Wraps a git object id as a value, so revisions work as map and set keys. Equality, hashing, the
 * name and the text form all come from the stored id.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The id of a git object, usually a commit. Equal ids are equal revisions.
 */
public final class Revision {

    public Revision(@NotNull ObjectId id) {
        // The id is stored as a copy, so a mutable id passed in and changed later does not change
        // this revision.
        this.id = id.copy();
    }

    @NotNull
    public static Revision of(@NotNull String name) {
        return new Revision(ObjectId.fromString(name));
    }

    @NotNull
    public ObjectId getObjectId() {
        return id;
    }

    @NotNull
    public String getName() {
        return id.name();
    }

    @NotNull
    public String abbreviate() {
        // The short form is the id abbreviated to seven hex digits.
        return id.abbreviate(7).name();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Revision && ((Revision) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.name();
    }

    private final ObjectId id;
}
