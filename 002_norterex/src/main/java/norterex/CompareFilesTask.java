/*
 * Builds diff views for a list of compare pairs in the background and exports revisions other than
 * the working tree to temporary files. execute walks each pair, derives labels and a title, and
 * calls buildDiff for both sides. When the file type is mergeable it also calls buildMergeBaseDiff
 * for a base. Snapshot sides go through exportVersion, which maps the side to a FileVersion, names
 * a temp file via createTempPath and fills it with writeRevision, and writeRevision copies binary
 * content as is and converts text line endings chosen by detectLineEnding. The compare tasks are
 * returned as one task that later runs them in order via runInEdt, and onDone runs as soon as
 * execute finishes.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareFilesTask extends BackgroundJob {
   private static final Logger LOGGER = LoggerFactory.getLogger("norterex.compare");
   /**
    * Pairs to compare; execute checks that each has at least one non-null side.
    */
   private final List<? extends ComparePair> pairs;
   private final CompareSupport fileSupportFactory;
   private final Repository repository;
   /**
    * Passed unchanged to the compare call for every pair.
    */
   private final boolean confirmIfEqual;
   private final ClientEnvironmentFactory clientEnvironmentFactory;
   private final DateFormatProvider dateFormatProvider;
   /**
    * Called in execute's finally block, whether building the views succeeds or throws.
    */
   private final Runnable onDone;

   /**
    * Shortcut for exportRevisionWithOptions with applyExecutableBit false and readOnly true; the
    * other arguments are passed through in order.
    */
   public static Path exportRevision(
      FilePath file, FileVersion version, boolean convertToUnixLineEndings, ClientEnvironment clientEnvironment, @Nullable DateFormat dateFormat, boolean ignoreFileAttributes
   ) throws GitException {
      return exportRevisionWithOptions(file, version, convertToUnixLineEndings, clientEnvironment, dateFormat, ignoreFileAttributes, false, true);
   }

   /**
    * Maps INDEX and HEAD to their own sources and any other version to a commit source, then
    * exports through exportVersion and returns the temp file path. When mustExist is false and the
    * file is absent, the path is still returned but nothing is written to it.
    */
   public static Path exportRevisionWithOptions(
      FilePath file, FileVersion version, boolean mustExist, ClientEnvironment clientEnvironment, @Nullable DateFormat dateFormat, boolean filterContent, boolean applyExecutableBit, boolean readOnly
   ) throws GitException {
      CompareSource source;
      if (version == FileVersion.INDEX) {
         source = CompareSource.INDEX;
      } else if (version == FileVersion.HEAD) {
         source = CompareSource.HEAD;
      } else {
         source = CompareSource.commit(version.getCommit());
      }

      CompareSide side = new CompareSide(source, file, mustExist);
      return exportVersion(side, clientEnvironment, dateFormat, filterContent, applyExecutableBit, readOnly);
   }

   /**
    * Decides how text is converted on export. The eol attributes come from the index for INDEX and
    * from the repository config for HEAD or a commit, and are null for a version without a commit.
    * Returns LF or CRLF when TextFileSupport detects one of them, otherwise null, which
    * writeRevision reads as no conversion.
    */
   @Nullable
   public static LineEnding detectLineEnding(FilePath file, FileVersion version, ContentSource content, RepositorySettings settings) throws IOException, GitException {
      EolAttributes attributes;
      if (version == FileVersion.INDEX) {
         attributes = EolAttributes.fromIndex(file, settings);
      } else if (version == FileVersion.HEAD) {
         attributes = EolAttributes.fromConfig(file, settings.getConfig(), settings);
      } else if (version.getCommit() != null) {
         attributes = EolAttributes.fromConfig(file, settings.getConfig(), settings);
      } else {
         attributes = null;
      }

      EolConfig eolConfig = EolConfig.of(settings.getAutoCrlf(), settings.getEol());
      EolStyle eolStyle = TextFileSupport.detectEol(file, content, attributes, eolConfig);
      LineEnding lineEnding;
      if (eolStyle == EolStyle.LF) {
         lineEnding = LineEnding.LF;
      } else if (eolStyle == EolStyle.CRLF) {
         lineEnding = LineEnding.CRLF;
      } else {
         lineEnding = null;
      }

      return lineEnding;
   }

   /**
    * Writes one revision of a file to target. Content is read from the provider once to test for
    * binary data and again to copy it. Text is also read fully into memory first so that the line
    * ending can be detected on a stream that can be opened again.
    */
   public static void writeRevision(@NotNull FilePath file, @NotNull FileVersion version, @NotNull Path target, @NotNull ContentProvider contentProvider, @Nullable DateFormat dateFormat, boolean filter, boolean applyExecutableBit) throws IOException, GitException {
      try (OutputStream output = Files.newOutputStream(target)) {
         Boolean binary = contentProvider.read(
            file, version, filter, input -> BinaryDetector.isBinary(input)
         );
         // A null result from the binary check counts as text.
         if (Boolean.TRUE.equals(binary)) {
            // binary content is copied unchanged
            contentProvider.read(file, version, filter, Functions.wrap(input -> {
               FileUtil.copy(input, output);
               return null;
            }));
         } else {
            // The whole text is buffered so detectLineEnding can open a fresh stream over it as
            // often as it needs.
            byte[] content = contentProvider.read(file, version, filter, input -> input).readAllBytes();
            LineEnding lineEnding = detectLineEnding(file, version, () -> new ByteArrayInputStream(content), contentProvider.getSettings());
            // Generated content is written from GeneratedContent, and the detected line ending is
            // not applied to it.
            if (contentProvider.getContentKind(file, version) == ContentKind.GENERATED) {
               FileUtil.copy(GeneratedContent.create(file, version, dateFormat, contentProvider), output);
            } else {
               contentProvider.read(file, version, filter, Functions.wrap(input -> {
                  // With lineEnding null the bytes are copied unchanged.
                  FileUtil.copy(lineEnding != null ? LineEndings.convert(input, lineEnding) : input, output);
                  return null;
               }));
            }
         }
      }

      // Runs after the output stream is closed; only an EXECUTABLE_FILE mode sets the bit, and
      // other modes leave the file as created.
      if (applyExecutableBit && FilePermissions.isSupported()) {
         FileMode fileMode = contentProvider.getFileMode(file, version);
         if (fileMode == FileMode.EXECUTABLE_FILE) {
            FilePermissions.setExecutable(target, true);
         }
      }
   }

   /**
    * Package-private; CompareQueue creates it with an onDone callback that releases the queued
    * pairs.
    */
   CompareFilesTask(
      @NotNull List<? extends ComparePair> pairs,
      CompareSupport fileSupportFactory,
      Repository repository,
      boolean confirmIfEqual,
      ClientEnvironmentFactory clientEnvironmentFactory,
      @NotNull DateFormatProvider dateFormatProvider,
      @NotNull JobSink jobSink,
      @NotNull Runnable onDone
   ) {
      super(jobSink);
      this.pairs = pairs;
      this.fileSupportFactory = fileSupportFactory;
      this.repository = repository;
      this.confirmIfEqual = confirmIfEqual;
      this.clientEnvironmentFactory = clientEnvironmentFactory;
      this.dateFormatProvider = dateFormatProvider;
      this.onDone = onDone;
   }

   /**
    * Builds both sides, the optional base and the compare task for every pair inside one
    * ClientEnvironment, which is closed before returning. The views are only prepared here; the
    * returned task is what opens them.
    */
   @Override
   protected EdtTask execute(@NotNull JobContext jobContext, @NotNull ProgressMonitor progress, @NotNull RepoContext repoContext) throws GitException {
      DateFormat dateFormat = this.dateFormatProvider.getDateFormat();

      try (ClientEnvironment clientEnvironment = this.clientEnvironmentFactory.createClientEnvironment(this.repository)) {
         List<EdtTask> compares = new ArrayList<>();

         for (ComparePair pair : this.pairs) {
            CompareSide left = pair.left;
            CompareSide right = pair.right;
            // At least one side must be present; buildDiff shows a null side as an empty file.
            Checks.check(left != null || right != null);
            CompareSource leftSource = left != null ? left.getSource() : null;
            CompareSource rightSource = right != null ? right.getSource() : null;
            boolean rightIsWorkingTree = rightSource == CompareSource.WORKING_TREE;
            String rightLabel;
            // When both sides are the working tree, the right side gets no label; HEAD against the
            // working tree gives the labels HEAD and Working Tree.
            if (rightIsWorkingTree) {
               rightLabel = leftSource == CompareSource.WORKING_TREE ? null : "Working Tree";
            } else if (rightSource == CompareSource.INDEX) {
               rightLabel = "Index";
            } else if (rightSource == CompareSource.HEAD) {
               rightLabel = "HEAD";
            } else {
               rightLabel = null;
            }

            String leftLabel;
            if (leftSource == CompareSource.INDEX) {
               leftLabel = "Index";
            } else if (leftSource == CompareSource.HEAD) {
               leftLabel = "HEAD";
            } else if (leftSource != null && leftSource.getCommit() != null && rightIsWorkingTree) {
               // A commit on the left shows its abbreviated id when the right is the working tree.
               // It shows Before when the right is missing or has the same file, and gets no label
               // when compared with a different file.
               leftLabel = leftSource.getCommit().abbreviate();
            } else if (leftSource != null && leftSource.getCommit() != null && (right == null || Objects.equals(left.getFile(), right.getFile()))) {
               leftLabel = "Before";
            } else {
               leftLabel = null;
            }

            // The right side's file name decides filtering and mergeability; the left side's name
            // is used only when the right is absent.
            String fileName;
            if (right != null) {
               fileName = right.getFile().getName();
            } else {
               fileName = Checks.notNull(left).getFile().getName();
            }

            boolean filterContent = this.fileSupportFactory.isTracked(fileName);
            TextFile leftFile = this.buildDiff(left, right, dateFormat, leftLabel, filterContent, false, clientEnvironment);
            // Only the right side can be editable, and only when it is the working tree.
            TextFile rightFile = this.buildDiff(right, left, dateFormat, rightLabel, filterContent, rightIsWorkingTree, clientEnvironment);
            TextFile baseFile;
            // A base is built only for mergeable file types, and buildMergeBaseDiff may return one
            // of the two side views instead of a new export.
            if (this.fileSupportFactory.isMergeable(fileName)) {
               baseFile = this.buildMergeBaseDiff(left, right, dateFormat, filterContent, leftFile, rightFile, clientEnvironment);
            } else {
               baseFile = null;
            }

            String title;
            // Sides showing different files get a bracketed title built from both display names;
            // otherwise the right view's title, its display name plus label, is reused.
            if (left != null && right != null && !Objects.equals(left.getFile(), right.getFile())) {
               title = "[" + left.getFile().getDisplayName() + "] - [" + right.getFile().getDisplayName() + "]";
            } else {
               title = rightFile.getTitle();
            }

            EdtTask compare = this.fileSupportFactory.compare(leftFile, rightFile, baseFile, title, this.confirmIfEqual, repoContext);
            // A null result from compare adds no task for this pair.
            if (compare != null) {
               compares.add(compare);
            }
         }

         // The compares run in pair order when the returned task is run.
         return edtContext -> {
            for (EdtTask task : compares) {
               task.runInEdt(edtContext);
            }
         };
      } finally {
         // Runs on success and on exception, so the queue's pending pairs are freed even when
         // building a view fails.
         if (this.onDone != null) {
            this.onDone.run();
         }
      }
   }

   /**
    * Picks the view that serves as merge base. If the right side has no commit the left view is
    * reused, and if only the left lacks one the right view is reused. With two commits the first
    * merge base found is used: a side's view is reused when the base equals that side's commit,
    * otherwise the file is exported at the base commit. SneakyThrows lets the GitException for a
    * missing merge base leave a method with no throws clause.
    */
   @SneakyThrows
   @NotNull
   private TextFile buildMergeBaseDiff(
      @Nullable CompareSide left, @Nullable CompareSide right, DateFormat dateFormat, boolean filterContent, TextFile leftFile, TextFile rightFile, ClientEnvironment clientEnvironment
   ) {
      Revision rightCommit = null;
      Revision leftCommit = null;
      if (right != null) {
         rightCommit = right.getSource().getCommit();
      }

      if (left != null) {
         leftCommit = left.getSource().getCommit();
      }

      if (rightCommit == null) {
         return leftFile;
      } else if (leftCommit == null) {
         return rightFile;
      } else {
         GitRepository gitRepository = clientEnvironment.getGitRepository();
         List<Revision> mergeBases = GitRepository.findMergeBases(leftCommit, rightCommit, gitRepository.getObjectStore(), ProgressMonitor.NONE);
         if (mergeBases.isEmpty()) {
            throw new GitException("Could not determine merge base between '" + leftCommit + "' and '" + rightCommit + "'");
         } else {
            // The base is read using the left side's path.
            FilePath file = left.getFile();
            String displayName = file.getDisplayName();
            Revision mergeBase = mergeBases.getFirst();
            // a merge base equal to one side needs no extra export
            if (mergeBase.equals(leftCommit)) {
               return leftFile;
            } else if (mergeBase.equals(rightCommit)) {
               return rightFile;
            } else {
               // mustExist is false, so a file absent at the base gives an empty base instead of
               // an error.
               CompareSide base = CompareSide.commit(mergeBase, file, false);
               Path basePath = exportVersion(base, clientEnvironment, dateFormat, filterContent, false, true);
               WorkingFileLocation location = new WorkingFileLocation(this.repository, file);
               return TextFile.forSnapshot(file, displayName, basePath, location.getPath(), displayName + " (Base)", this.fileSupportFactory.createTextFileSupport(location, true, false));
            }
         }
      }
   }

   /**
    * Creates the view for one side. other supplies the path and name only when side is null, and
    * the working path comes from the side's own file whenever it has one.
    */
   @NotNull
   private TextFile buildDiff(@Nullable CompareSide side, @Nullable CompareSide other, DateFormat dateFormat, @Nullable String label, boolean filterContent, boolean editable, ClientEnvironment clientEnvironment) throws GitException {
      FilePath otherFile = null;
      FilePath sideFile = null;
      if (other != null) {
         otherFile = other.getFile();
      }

      if (side != null) {
         sideFile = side.getFile();
      }

      FilePath file = Checks.notNull(sideFile != null ? sideFile : otherFile);
      String displayName = sideFile != null ? sideFile.getDisplayName() : Checks.notNull(otherFile).getDisplayName();
      WorkingFileLocation location = new WorkingFileLocation(this.repository, file);
      Path workingPath = location.getPath();
      String title = displayName + (label != null ? " (" + label + ")" : "");
      if (side == null) {
         // a missing side is shown as an empty file
         try {
            // The empty file is named after the other side with no version part; Foo.java gives a
            // name that starts with compare_Foo-_.
            Path emptyPath = createTempPath(Checks.notNull(other).getFile(), null);
            TempFiles.ensureExists(emptyPath);
            return TextFile.forSnapshot(file, displayName, emptyPath, workingPath, title, this.fileSupportFactory.createTextFileSupport(location, false, editable));
         } catch (IOException e) {
            throw new GitException(e);
         }
      } else if (side.getSource() == CompareSource.WORKING_TREE) {
         // Working tree sides are read live from the working path instead of being exported.
         TextFileSupport support = this.fileSupportFactory.createTextFileSupport(location, true, editable);
         return TextFile.forWorkingTree(file, displayName, workingPath, title, new WorkingFileSource(workingPath, support, support), support, clientEnvironment, location, dateFormat);
      } else {
         // Other snapshot sides are exported read-only and without the executable bit.
         return TextFile.forSnapshot(
            file,
            displayName,
            exportVersion(side, clientEnvironment, dateFormat, filterContent, false, true),
            workingPath,
            title,
            this.fileSupportFactory.createTextFileSupport(location, true, editable)
         );
      }
   }

   /**
    * Writes the side's content to a new temp file whose name carries the file and the version:
    * index, HEAD or the commit name. WORKING_TREE sides throw here, since buildDiff reads them
    * directly.
    */
   private static Path exportVersion(
      @NotNull CompareSide side, ClientEnvironment clientEnvironment, @Nullable DateFormat dateFormat, boolean filterContent, boolean applyExecutableBit, boolean readOnly
   ) throws GitException {
      CompareSource source = side.getSource();
      String versionName;
      Revision commit;
      FilePath file = side.getFile();
      if (source == CompareSource.WORKING_TREE) {
         throw new UnexpectedCaseException();
      } else {
         FileVersion version;
         if (source == CompareSource.INDEX) {
            version = FileVersion.INDEX;
            versionName = "index";
         } else if (source == CompareSource.HEAD) {
            version = FileVersion.HEAD;
            versionName = "HEAD";
         } else {
            commit = Checks.notNull(source.getCommit());
            version = FileVersion.commit(commit);
            versionName = commit.getName();
         }

         try {
            // The temp path is created before the existence check, so a file that may be missing
            // still gets a path, with nothing written to it.
            Path target = createTempPath(file, versionName);
            boolean filter = TextFile.resolveFilter(filterContent);
            ContentProvider contentProvider = clientEnvironment.getContentProvider(2);
            if (!contentProvider.exists(file, version)) {
               if (side.mustExist()) {
                  throw new GitException("File '" + file + "' does not exist in '" + version.getDisplayName() + "'.");
               }
            } else {
               writeRevision(file, version, target, contentProvider, dateFormat, filter, applyExecutableBit);
            }

            // readOnly applies whether or not any content was written.
            if (readOnly) {
               FileUtil.makeReadOnly(target, LOGGER);
            }

            return target;
         } catch (IOException e) {
            throw new GitException("Could not read " + source + " for '" + file + "'.", e);
         }
      }
   }

   /**
    * Builds the prefix and suffix for a temp file from the file name. For Foo.java with version
    * HEAD, extensionStart is 3, giving prefix compare_Foo-HEAD-_ and suffix _.java. For .gitignore
    * the dot at index 0 is ignored, giving prefix compare_.gitignore-HEAD-_ and suffix _. Only the
    * last dot counts, so a.b.c keeps .c as its extension.
    */
   @NotNull
   private static Path createTempPath(@NotNull FilePath file, @Nullable String versionName) throws IOException {
      String fileName = file.getName();
      int extensionStart = fileName.lastIndexOf('.');
      // a leading dot does not start an extension
      if (extensionStart == 0) {
         extensionStart = -1;
      }

      String baseName = extensionStart > 0 ? fileName.substring(0, extensionStart) : fileName;
      baseName = baseName + "-";
      if (versionName != null) {
         baseName = baseName + versionName + "-";
      }

      String extension = extensionStart > 0 ? fileName.substring(extensionStart) : "";
      String prefix = "compare_" + baseName + "_";
      String suffix = "_" + extension;
      return TempDirectory.getInstance().createTempFile(prefix, suffix);
   }
}
