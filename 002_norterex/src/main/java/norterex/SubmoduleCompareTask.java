/*
 * Builds, in the background, a compare for a submodule. The left side is HEAD's export of the
 * submodule path. The right side is a temporary read-only file holding generated text about the
 * commit the submodule has checked out. Both sides share one TextFileSupport made for the working
 * file location, and the task that the compare returns is passed back to the job.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

/**
 * Compares the commit HEAD records for a submodule with the one its working tree has checked out, as generated text.
 */
final class SubmoduleCompareTask extends BackgroundJob {
    private final ShowChangesAction action;
    private final FileEntry entry;

    SubmoduleCompareTask(ShowChangesAction action, FileEntry entry) {
        super(action.jobSink);
        this.action = action;
        this.entry = entry;
    }

    @Override
    protected EdtTask execute(JobContext jobContext, ProgressMonitor progress, RepoContext repoContext) throws GitException {
        Repository repository = entry.getStatusFile().getRepository();
        FilePath path = entry.getStatusFile().getPath();
        String name = path.getDisplayName();
        DateFormat dateFormat = action.dateFormatProvider.getDateFormat();
        WorkingFileLocation location = new WorkingFileLocation(repository, path);
        TextFileSupport support = action.fileSupportFactory.createTextFileSupport(location, false, false);
        try (ClientEnvironment environment = action.clientEnvironmentFactory.createClientEnvironment(repository)) {
            Path head = CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, dateFormat, false);
            // A submodule that is not checked out gives null, which leaves the right side an empty
            // file.
            Revision checkedOut = Checks.notNull(action.revisionProvider).getRevision(repository, path);
            Path current = TempDirectory.getInstance().createTempFile("compare_" + path.getName() + "-", "_");
            if (checkedOut != null) {
                Files.writeString(current, GeneratedContent.describe(repository, path, checkedOut, dateFormat));
            }
            // The right side is made read-only because it is generated text, not a file to edit.
            FileUtil.makeReadOnly(current, LoggerFactory.getLogger("norterex.compare"));
            return action.fileSupportFactory.compare(TextFile.forSnapshot(path, name, head, location.getPath(), name + " (HEAD)", support),
                    TextFile.forSnapshot(path, name, current, location.getPath(), name + " (Working Tree)", support), null, name, true, repoContext);
        } catch (IOException e) {
            // I/O errors from the temporary file or the submodule lookup become a GitException
            // that names the path.
            throw new GitException("Could not read the submodule '" + path + "'.", e);
        }
    }
}
