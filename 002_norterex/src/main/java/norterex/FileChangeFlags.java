/*
 * Condenses a file entry's states into three flags that choose a compare mode; indexModified is
 * set only for STAGED, while indexed also covers MODIFIED, STAGED_NEW and ADDED.
 */
package norterex;

final class FileChangeFlags {
   final boolean workingTreeModified;
   final boolean indexed;
   final boolean indexModified;

   FileChangeFlags(FileEntry entry) {
      this.workingTreeModified = FileState.isModified(entry.getState()) || entry.getState() == FileState.CONFLICT || entry.getWorkTreeState() == WorkTreeState.MODIFIED;
      IndexState indexState = entry.getIndexState();
      this.indexed = indexState == IndexState.MODIFIED || indexState == IndexState.STAGED_NEW || indexState == IndexState.STAGED || indexState == IndexState.ADDED;
      this.indexModified = indexState == IndexState.STAGED;
   }
}
