package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the commit HEAD records for a submodule with the commit its working tree has checked
 * out, each shown as generated text.
 */
final class SubmoduleCompareTask extends BackgroundJob {

    SubmoduleCompareTask(@NotNull ShowChangesAction action, @NotNull FileEntry entry) {
        super(action.jobSink);
        this.action = action;
        this.entry = entry;
    }

    @Override
    protected EdtTask execute(@NotNull JobContext jobContext, @NotNull ProgressMonitor progress, @NotNull RepoContext repoContext) throws GitException {
        final Repository repository = entry.getStatusFile().getRepository();
        final FilePath path = entry.getStatusFile().getPath();
        final String name = path.getDisplayName();
        final DateFormat dateFormat = action.dateFormatProvider.getDateFormat();
        final WorkingFileLocation location = new WorkingFileLocation(repository, path);
        final TextFileSupport support = action.fileSupportFactory.createTextFileSupport(location, false, false);
        try (ClientEnvironment environment = action.clientEnvironmentFactory.createClientEnvironment(repository)) {
            final Path head = CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, dateFormat, false);
            final Revision checkedOut = Checks.notNull(action.revisionProvider).getRevision(repository, path);
            final Path current = TempDirectory.getInstance().createTempFile("compare_" + path.getName() + "-", "_");
            if (checkedOut != null) {
                Files.writeString(current, GeneratedContent.describe(repository, path, checkedOut, dateFormat));
            }
            FileUtil.makeReadOnly(current, LOGGER);
            final TextFile left = TextFile.forSnapshot(path, name, head, location.getPath(), name + " (HEAD)", support);
            final TextFile right = TextFile.forSnapshot(path, name, current, location.getPath(), name + " (Working Tree)", support);
            return action.fileSupportFactory.compare(left, right, null, name, true, repoContext);
        } catch (IOException e) {
            throw new GitException("Could not read the submodule '" + path + "'.", e);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("norterex.compare");

    private final ShowChangesAction action;
    private final FileEntry entry;
}
