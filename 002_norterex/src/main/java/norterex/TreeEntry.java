package norterex;

import lombok.Value;

import org.eclipse.jgit.lib.FileMode;

/**
 * An entry found in a tree: its path as the tree spells it, and its mode.
 */
@Value
public class TreeEntry {
    RepoPath path;
    FileMode mode;

    public EntryKind getKind() {
        return mode == FileMode.TREE ? EntryKind.DIRECTORY : mode == FileMode.SYMLINK ? EntryKind.SYMLINK
                : mode == FileMode.GITLINK ? EntryKind.SUBMODULE : EntryKind.FILE;
    }
}
