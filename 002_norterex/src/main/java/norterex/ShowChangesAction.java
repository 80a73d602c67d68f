/*
 * Turns a Show Changes request on file entries into compare jobs. showChanges sends a single
 * submodule to SubmoduleCompareTask, handles two entries by a direct compare or a dialog, and
 * confirms any other selection as a batch. Each file then gets a compare mode from its index and
 * working tree flags. showDiff or showCompare turn that mode into a ComparePair for the shared
 * CompareQueue, while pairs across repositories go to CrossRepositoryCompareTask instead. The
 * queue lives as long as this action, so a repeated request for a pending pair is dropped.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowChangesAction {
   /**
    * Preference read in showSingleFile to force the mode dialog for files modified in both the
    * index and the working tree.
    */
   private static final BooleanProperty askForIndexPref = new ShowChangesAskOption();
   /**
    * Supplies the mode for files modified in both places; a null value leads to the dialog.
    */
   private final Supplier<CompareMode> modeSupplier;
   private final ShowChangesModeChecker modeChecker;
   final DateFormatProvider dateFormatProvider;
   private final RepoContext context;
   final TaskRunner taskRunner;
   final ClientEnvironmentFactory clientEnvironmentFactory;
   final RevisionProvider revisionProvider;
   final JobSink jobSink;
   final CompareSupport fileSupportFactory;
   /**
    * One queue per action, so only requests made through this instance are deduplicated against
    * each other.
    */
   private final CompareQueue dispatcher;

   /**
    * True as soon as one entry is displayable; otherwise true only for exactly two entries, which
    * can still be compared with each other.
    */
   public static boolean requiresCompareChoice(@NotNull Collection<? extends FileEntry> entries) {
      for (FileEntry entry : entries) {
         if (isDisplayable(entry)) {
            return true;
         }
      }

      return entries.size() == 2;
   }

   public ShowChangesAction(
      CompareSupport fileSupportFactory,
      Supplier<CompareMode> modeSupplier,
      ShowChangesModeChecker modeChecker,
      DateFormatProvider dateFormatProvider,
      RepoContext context,
      TaskRunner taskRunner,
      ClientEnvironmentFactory clientEnvironmentFactory,
      @Nullable RevisionProvider revisionProvider,
      JobSink jobSink
   ) {
      this.fileSupportFactory = fileSupportFactory;
      this.modeSupplier = modeSupplier;
      this.modeChecker = modeChecker;
      this.dateFormatProvider = dateFormatProvider;
      this.context = context;
      this.taskRunner = taskRunner;
      this.clientEnvironmentFactory = clientEnvironmentFactory;
      this.revisionProvider = revisionProvider;
      this.jobSink = jobSink;
      this.dispatcher = new CompareQueue(taskRunner);
   }

   /**
    * Returns the file of the entry's revision state, or null when there is none or it is empty. A
    * non-null result makes showSingleFile compare that file at HEAD with the working tree.
    */
   @Nullable
   public FilePath getRevision(FileEntry entry) {
      RevisionState currentRevisionState = entry.getRevisionState();
      return currentRevisionState == null || currentRevisionState.isEmpty() ? null : currentRevisionState.getFile();
   }

   public void showChange(@NotNull RepositoryFile file, @Nullable RepositoryFile targetFile, CompareMode mode) {
      this.showDiff(file, targetFile, mode, true);
   }

   /**
    * Returns false when nothing is opened: either a lone submodule without a revision provider, or
    * a selection of other than two entries with no displayable entry.
    */
   public boolean showChanges(@NotNull Collection<? extends FileEntry> entries) {
      if (entries.size() == 1) {
         FileEntry entry = entries.iterator().next();
         if (entry.getSubmodule() != null) {
            return this.openSingleFile(entry);
         }
      }

      List<FileEntry> supported = filterSupported(entries);
      if (entries.size() != 2) {
         if (supported.size() > 0) {
            this.showChangesInBatch(supported);
            return true;
         } else {
            return false;
         }
      } else if (supported.size() != 2) {
         // Two entries that are not both displayable are compared with each other without asking.
         this.compareTwoFiles(entries);
         return true;
      } else {
         // Both entries are displayable, so the handler gets the entries and the displayable list
         // to act on the user's answer.
         String question = "Should the selected two files be compared with each other?";
         String detail = "The files can be compared to their repository content or to each other.";
         ConfirmationDialog dialog = new ConfirmationDialog(
            "sgCompareTwoFiles",
            "Compare",
            question,
            detail,
            "Compare with Each Other",
            "Compare with Repository",
            true,
            false,
            this.context
         );
         dialog.show(new CompareTwoFilesHandler(this, entries, supported));
         return true;
      }
   }

   private boolean openSingleFile(FileEntry file) {
      if (this.revisionProvider == null) {
         return false;
      } else {
         this.taskRunner.submit(new SubmoduleCompareTask(this, file));
         return true;
      }
   }

   /**
    * One entry goes through showSingleFile, which may ask the user. Several entries each get a
    * mode without asking: a file modified in both index and working tree gets HEAD vs working
    * tree. Views open in HashMap order, not selection order, without asking about equal contents.
    */
   void showAll(List<FileEntry> entries) {
      if (entries.size() == 1) {
         this.showSingleFile(entries.getFirst());
      } else {
         Map<FileEntry, CompareMode> modes = new HashMap<>();

         for (FileEntry entry : entries) {
            FileChangeFlags flags = new FileChangeFlags(entry);
            CompareMode mode;
            if (flags.workingTreeModified && flags.indexModified) {
               mode = CompareMode.HEAD_VS_WORKING_TREE;
            } else if (flags.workingTreeModified && flags.indexed) {
               mode = CompareMode.INDEX_VS_WORKING_TREE;
            } else if (flags.indexModified && !this.modeChecker.isIndexHidden()) {
               // Reached only when the index view is not hidden; otherwise an index-only change
               // falls through to HEAD vs working tree.
               mode = CompareMode.HEAD_VS_INDEX;
            } else {
               mode = CompareMode.HEAD_VS_WORKING_TREE;
            }

            modes.put(entry, mode);
         }

         for (Map.Entry<FileEntry, CompareMode> modeEntry : modes.entrySet()) {
            this.showFileChange(modeEntry.getKey(), modeEntry.getValue(), false);
         }
      }
   }

   /**
    * Builds one pair for the mode, with the working tree or index of source on the right and the
    * index or HEAD of the other file on the left, and enqueues it for the source's repository. Any
    * mode other than the three handled throws UnexpectedCaseException.
    */
   private void showDiff(@NotNull RepositoryFile source, @Nullable RepositoryFile target, CompareMode mode, boolean confirmIfEqual) {
      FilePath sourcePath = source.getPath();
      // a target from another repository cannot be used, so the source is compared with itself
      RepositoryFile other;
      if (target != null && RepositoryUtil.isSameRepository(source.getRepository(), target.getRepository())) {
         other = target;
      } else {
         other = source;
      }

      FilePath otherPath = other.getPath();

      List<ComparePair> pairs;
      if (mode == CompareMode.INDEX_VS_WORKING_TREE) {
         CompareSide left = CompareSide.index(otherPath);
         CompareSide right = CompareSide.workingTree(sourcePath);
         pairs = Collections.singletonList(new ComparePair(left, right));
      } else if (mode == CompareMode.HEAD_VS_WORKING_TREE) {
         CompareSide left = CompareSide.head(otherPath);
         CompareSide right = CompareSide.workingTree(sourcePath);
         pairs = Collections.singletonList(new ComparePair(left, right));
      } else {
         if (mode != CompareMode.HEAD_VS_INDEX) {
            throw new UnexpectedCaseException();
         }

         CompareSide left = CompareSide.head(otherPath);
         CompareSide right = CompareSide.index(sourcePath);
         pairs = Collections.singletonList(new ComparePair(left, right));
      }

      this.dispatcher.enqueue(pairs, this.fileSupportFactory, source.getRepository(), confirmIfEqual, this.clientEnvironmentFactory, this.dateFormatProvider, this.jobSink);
   }

   /**
    * Compares two files, each at HEAD or in the working tree. When only the second is at HEAD the
    * two are swapped, so whenever either side is at HEAD the left one is; working tree A against
    * HEAD B becomes HEAD B vs working tree A. Files in different repositories go to
    * CrossRepositoryCompareTask, and otherwise one pair is queued with confirmIfEqual true.
    */
   private void showCompare(RepositoryFile first, boolean firstAtHead, RepositoryFile second, boolean secondAtHead) {
      if (!firstAtHead && secondAtHead) {
         RepositoryFile swapped = first;
         first = second;
         second = swapped;
         firstAtHead = true;
         secondAtHead = false;
      }

      if (!RepositoryUtil.isSameRepository(first.getRepository(), second.getRepository())) {
         this.taskRunner.submit(new CrossRepositoryCompareTask(first, firstAtHead, second, secondAtHead, this.fileSupportFactory, this.clientEnvironmentFactory, this.context));
      } else {
         CompareSide left = firstAtHead ? CompareSide.head(first.getPath()) : CompareSide.workingTree(first.getPath());
         CompareSide right = secondAtHead ? CompareSide.head(second.getPath()) : CompareSide.workingTree(second.getPath());
         List<ComparePair> pairs = Collections.singletonList(new ComparePair(left, right));
         this.dispatcher.enqueue(pairs, this.fileSupportFactory, first.getRepository(), true, this.clientEnvironmentFactory, this.dateFormatProvider, this.jobSink);
      }
   }

   /**
    * A known revision file gives HEAD of that file against the working tree of the entry.
    * Otherwise the flags pick the mode, and the supplied mode is used only for files modified in
    * both index and working tree. There the dialog is shown instead when no mode is supplied or
    * the preference asks for it, and this method returns without queuing anything.
    */
   private void showSingleFile(FileEntry entry) {
      FilePath revision = this.getRevision(entry);
      if (revision != null) {
         StatusFile statusFile = entry.getStatusFile();
         CompareSide left = CompareSide.head(revision);
         CompareSide right = CompareSide.workingTree(statusFile.getPath());
         List<ComparePair> pairs = Collections.singletonList(new ComparePair(left, right));
         this.dispatcher
            .enqueue(pairs, this.fileSupportFactory, statusFile.getRepository(), true, this.clientEnvironmentFactory, this.dateFormatProvider, this.jobSink);
      } else {
         FileChangeFlags flags = new FileChangeFlags(entry);
         CompareMode mode = this.modeSupplier.get();
         if (flags.workingTreeModified && flags.indexModified) {
            if (mode == null || askForIndexPref.getValue()) {
               CompareModeDialog dialog = new CompareModeDialog(entry.getStatusFile().getPath(), this.context);
               dialog.show(new CompareModeHandler(this, entry, dialog));
               return;
            }
         } else if (flags.workingTreeModified && flags.indexed) {
            mode = CompareMode.INDEX_VS_WORKING_TREE;
         } else if (flags.indexModified && !this.modeChecker.isIndexHidden()) {
            mode = CompareMode.HEAD_VS_INDEX;
         } else {
            mode = CompareMode.HEAD_VS_WORKING_TREE;
         }

         this.showFileChange(entry, mode, true);
      }
   }

   /**
    * Passes no target, so both sides of the pair use the entry's own path.
    */
   void showFileChange(FileEntry entry, CompareMode mode, boolean confirmIfEqual) {
      StatusFile statusFile = entry.getStatusFile();
      this.showDiff(statusFile, null, mode, confirmIfEqual);
   }

   /**
    * Asks for bulk confirmation with the entry count before showAll runs.
    */
   private void showChangesInBatch(List<FileEntry> entries) {
      BulkActionConfirmation.confirm(entries.size(), "Show Changes", "show changes for", "Show Changes", () -> this.showAll(entries), this.context);
   }

   /**
    * Uses the first two entries in iteration order and needs at least two, since Iterator.next
    * throws NoSuchElementException otherwise. A file whose state is ADDED or STAGED is read at
    * HEAD, and the other from the working tree.
    */
   final void compareTwoFiles(Collection<? extends FileEntry> entries) {
      Iterator<? extends FileEntry> iterator = entries.iterator();
      FileEntry first = iterator.next();
      FileEntry second = iterator.next();
      boolean firstStagedOnly = this.isStagedOnly(first);
      boolean secondStagedOnly = this.isStagedOnly(second);
      RepositoryFile firstFile = first.getStatusFile();
      RepositoryFile secondFile = second.getStatusFile();
      this.showCompare(firstFile, firstStagedOnly, secondFile, secondStagedOnly);
   }

   /**
    * Its result is passed to showCompare as the at-HEAD flag.
    */
   private boolean isStagedOnly(FileEntry entry) {
      FileState state = entry.getState();
      return state == FileState.ADDED || state == FileState.STAGED;
   }

   /**
    * Keeps the displayable entries in input order.
    */
   private static List<FileEntry> filterSupported(Collection<? extends FileEntry> entries) {
      List<FileEntry> result = new ArrayList<>(entries.size());

      for (FileEntry entry : entries) {
         if (isDisplayable(entry)) {
            result.add(entry);
         }
      }

      return result;
   }

   /**
    * Returns false only when three conditions hold together. First, the entry is modified in
    * neither its work tree state nor its file state, or its index is UNCHANGED. Second, the index
    * is neither STAGED nor STAGED_NEW, or the file is untracked and not UNMERGED. Third, the work
    * tree state is not null. So an entry with a null work tree state is always displayable, and so
    * is one modified in the working tree with a changed index.
    */
   private static boolean isDisplayable(FileEntry entry) {
      FileState state = entry.getState();
      IndexState indexState = entry.getIndexState();
      WorkTreeState workTreeState = entry.getWorkTreeState();
      if (workTreeState != WorkTreeState.MODIFIED && !FileState.isModified(state) || indexState == IndexState.UNCHANGED) {
         if (indexState != IndexState.STAGED && indexState != IndexState.STAGED_NEW
            || !FileState.isTracked(state) && workTreeState != WorkTreeState.UNMERGED) {
            if (workTreeState != null) {
               return false;
            }
            return true;
         }
         return true;
      }
      return true;
   }
}
