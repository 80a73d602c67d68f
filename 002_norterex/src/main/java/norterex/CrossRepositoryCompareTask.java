/*
 * Runs, as a background job, a compare of two files that may belong to different repositories,
 * each side taken from HEAD or from the working tree as its flag says. The constructor only stores
 * the files and flags. execute builds both sides through createSide, then returns the EdtTask the
 * compare support gives back for them, with a title made from both display names. Each side opens
 * and closes its own client environment for its file's repository.
 */
package norterex;

/**
 * Compares two files of different repositories, each at HEAD or in its working tree.
 */
final class CrossRepositoryCompareTask extends BackgroundJob {
    private final RepositoryFile first, second;
    private final boolean firstAtHead, secondAtHead;
    private final CompareSupport compareSupport;
    private final ClientEnvironmentFactory clientEnvironmentFactory;

    CrossRepositoryCompareTask(RepositoryFile first, boolean firstAtHead, RepositoryFile second, boolean secondAtHead,
                               CompareSupport compareSupport, ClientEnvironmentFactory clientEnvironmentFactory, RepoContext context) {
        super(JobSink.forContext(context));
        this.first = first;
        this.firstAtHead = firstAtHead;
        this.second = second;
        this.secondAtHead = secondAtHead;
        this.compareSupport = compareSupport;
        this.clientEnvironmentFactory = clientEnvironmentFactory;
    }

    @Override
    protected EdtTask execute(JobContext jobContext, ProgressMonitor progress, RepoContext repoContext) throws GitException {
        // For display names x.txt and y.txt the title reads [x.txt] - [y.txt].
        String title = "[" + first.getPath().getDisplayName() + "] - [" + second.getPath().getDisplayName() + "]";
        return compareSupport.compare(createSide(first, firstAtHead), createSide(second, secondAtHead), null, title, true, repoContext);
    }

    /** A side at HEAD is an exported read-only copy, any other the working-tree file. */
    private TextFile createSide(RepositoryFile file, boolean atHead) throws GitException {
        FilePath path = file.getPath();
        String name = path.getDisplayName();
        WorkingFileLocation location = new WorkingFileLocation(file.getRepository(), path);
        // The environment belongs to this call and is closed when createSide returns, after the
        // side has been built, on both paths.
        try (ClientEnvironment environment = clientEnvironmentFactory.createClientEnvironment(file.getRepository())) {
            // The last argument is true only for the working-tree side; apart from it, both
            // branches build the support in the same way.
            TextFileSupport support = compareSupport.createTextFileSupport(location, true, !atHead);
            if (atHead) {
                // The HEAD side is built from a revision exported through the environment, and its
                // title gets the suffix (HEAD).
                return TextFile.forSnapshot(path, name, CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, null,
                        compareSupport.isTracked(path.getName())), location.getPath(), name + " (HEAD)", support);
            }
            return TextFile.forWorkingTree(path, name, location.getPath(), name + " (Working Tree)",
                    new WorkingFileSource(location.getPath(), support, support), support, environment, location, null);
        }
    }
}
