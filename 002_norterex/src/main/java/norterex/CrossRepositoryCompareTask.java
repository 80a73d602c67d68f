package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Compares two files of different repositories, each at HEAD or in its working tree.
 */
final class CrossRepositoryCompareTask extends BackgroundJob {

    CrossRepositoryCompareTask(@NotNull RepositoryFile first, boolean firstAtHead, @NotNull RepositoryFile second, boolean secondAtHead,
                               @NotNull CompareSupport compareSupport, @NotNull ClientEnvironmentFactory clientEnvironmentFactory,
                               @NotNull RepoContext context) {
        super(JobSink.forContext(context));
        this.first = first;
        this.firstAtHead = firstAtHead;
        this.second = second;
        this.secondAtHead = secondAtHead;
        this.compareSupport = compareSupport;
        this.clientEnvironmentFactory = clientEnvironmentFactory;
    }

    @Override
    protected EdtTask execute(@NotNull JobContext jobContext, @NotNull ProgressMonitor progress, @NotNull RepoContext repoContext) throws GitException {
        final TextFile left = createSide(first, firstAtHead);
        final TextFile right = createSide(second, secondAtHead);
        final String title = "[" + first.getPath().getDisplayName() + "] - [" + second.getPath().getDisplayName() + "]";
        return compareSupport.compare(left, right, null, title, true, repoContext);
    }

    /**
     * A side at HEAD is an exported read-only copy; any other is the working-tree file.
     */
    private TextFile createSide(RepositoryFile file, boolean atHead) throws GitException {
        final FilePath path = file.getPath();
        final String name = path.getDisplayName();
        final WorkingFileLocation location = new WorkingFileLocation(file.getRepository(), path);
        try (ClientEnvironment environment = clientEnvironmentFactory.createClientEnvironment(file.getRepository())) {
            if (atHead) {
                final Path exported = CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, null,
                        compareSupport.isTracked(path.getName()));
                return TextFile.forSnapshot(path, name, exported, location.getPath(), name + " (HEAD)",
                        compareSupport.createTextFileSupport(location, true, false));
            }
            final TextFileSupport support = compareSupport.createTextFileSupport(location, true, true);
            return TextFile.forWorkingTree(path, name, location.getPath(), name + " (Working Tree)",
                    new WorkingFileSource(location.getPath(), support, support), support, environment, location, null);
        }
    }

    private final RepositoryFile first;
    private final boolean firstAtHead;
    private final RepositoryFile second;
    private final boolean secondAtHead;
    private final CompareSupport compareSupport;
    private final ClientEnvironmentFactory clientEnvironmentFactory;
}
