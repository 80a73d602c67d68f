package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start's compare commands on files of one repository: Show Changes, the Conflict Solver, the
 * Index Editor and the external tools, run through the program's {@link CompareLauncher} on the SWT
 * display, which is made when first needed. Each returns the exit code once its windows are closed and
 * the tools it started have ended.
 */
final class StartCommands {

    StartCommands(@NotNull Repository repository) throws IOException {
        this.repository = repository;
        final WorkspaceConfig workspace = new WorkspaceConfig(repository.getJGit().getDirectory().toPath());
        final ToolSettings settings = ToolSettings.load(workspace.getConfigFile());
        tools = settings.getExternalToolRegistry();
        launcher = new CompareLauncher(new Services(settings, new AppPreferences(4), new DiffFactory()), new PluginSettings(),
                new CompareOptionsProvider(SystemProperties.getBoolean("compare.ignoreLineEndings", false)),
                new EditorOptions("Monospace", 10), new ShellOwner(null), new TextFileSupportFactory(), new TextFileChecker(),
                new ExecutorProvider(worker), new CompareSettings(), tools, workspace, Map.of(), new UsageTracker());
    }

    /**
     * {@code show-changes [--mode head-index|index-worktree|head-worktree] <path>...}
     */
    int showChanges(@NotNull List<String> args) throws OperationException, GitException {
        final List<String> paths = new ArrayList<>(args);
        CompareMode mode = null;
        if (!paths.isEmpty() && paths.getFirst().equals("--mode")) {
            mode = MODES.get(paths.size() > 1 ? paths.get(1) : "");
            if (mode == null) {
                throw new OperationException("--mode takes head-index, index-worktree or head-worktree.");
            }
            paths.subList(0, 2).clear();
        }
        final List<FilePath> files = new ArrayList<>();
        for (String path : paths) {
            files.add(resolve(path));
        }
        final CompareMode supplied = mode;
        final ShowChangesAction action = new ShowChangesAction(launcher, () -> supplied,
                () -> SystemProperties.getBoolean("showChanges.hideIndex", false), DateFormatProvider.DEFAULT, context,
                new TaskRunner(worker, Display.getDefault()::asyncExec, context), new ClientEnvironmentFactory(), new RevisionProvider(),
                (job, error) -> fail(job + ": " + error.getMessage()));
        if (!action.showChanges(FileEntry.fromStatus(repository, files))) {
            System.out.println("No changes to show.");
        }
        return waitForWindows();
    }

    /**
     * {@code conflict <path>}: HEAD, MERGE_HEAD and their merge base against the working-tree file; the file is staged when solved.
     */
    int conflict(@NotNull String arg) throws OperationException, GitException, IOException {
        final FilePath path = resolve(arg);
        if (FileEntry.fromStatus(repository, List.of(path)).getFirst().getState() != FileState.CONFLICT) {
            throw new OperationException("'" + path + "' is not in conflict.");
        }
        final ObjectId head = repository.getJGit().resolve("HEAD"), merge = repository.getJGit().resolve("MERGE_HEAD");
        if (head == null || merge == null) {
            throw new OperationException("No merge is in progress.");
        }
        final WorkingTreeFile file = new WorkingTreeFile(repository, path);
        final ConflictInfo info;
        try (ClientEnvironment environment = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            final List<Revision> bases = GitRepository.findMergeBases(new Revision(head), new Revision(merge),
                    environment.getGitRepository().getObjectStore(), ProgressMonitor.NONE);
            final String name = path.getName();
            info = new ConflictInfo(export(path, FileVersion.commit(new Revision(head)), environment), name + " (HEAD)",
                    export(path, FileVersion.commit(new Revision(merge)), environment), name + " (MERGE_HEAD)",
                    file.getFile(), name + " (Working Tree)",
                    bases.isEmpty() ? TempDirectory.getInstance().createTempFile("compare_base", "") : export(path, FileVersion.commit(bases.getFirst()), environment),
                    file);
        }
        final DeferredAction action = launcher.resolveConflict(file, info, (solved, ctx) -> stage(solved), context);
        if (action != null) {
            action.runInEdt(context);
        }
        return waitForWindows();
    }

    /**
     * {@code index-editor <path>}: HEAD, the index text (saved and staged) and the working tree.
     */
    int indexEditor(@NotNull String arg) throws OperationException, GitException {
        final FilePath path = resolve(arg);
        if (FileEntry.fromStatus(repository, List.of(path)).getFirst().getIndexState() == null) {
            throw new OperationException("'" + path + "' is not in the index.");
        }
        final WorkingTreeFile file = new WorkingTreeFile(repository, path);
        final TextFileSupport support = launcher.createTextFileSupport(file, true, false);
        final DeferredAction action;
        try (ClientEnvironment environment = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            final Path head = CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, null, true);
            final Path index = CompareFilesTask.exportRevisionWithOptions(path, FileVersion.INDEX, false, environment, null, true, false, false);
            action = launcher.openIndexEditor(file, "HEAD", head, file.getFile(), index, support, support, support, null, new WorkspaceFileProvider(file));
        }
        action.runInEdt(context);
        return waitForWindows();
    }

    /**
     * {@code open <path>}: the first external tool matching the file's name.
     */
    int open(@NotNull String arg) throws OperationException, GitException {
        final DeferredAction message = launcher.openExternal(known(resolve(arg)), context);
        if (message != null) {
            message.runInEdt(context);
            failed = true;
        }
        return waitForWindows();
    }

    /**
     * {@code tool <name> <path>}: the named external tool, its command line and output printed.
     */
    int tool(@NotNull String name, @NotNull String arg) throws OperationException, GitException {
        final ExternalTool tool = tools.getTool(name);
        if (tool == null) {
            throw new OperationException("No external tool is named '" + name + "'.");
        }
        final Map<String, String> variables = new HashMap<>();
        launcher.putToolVariables(known(resolve(arg)), variables);
        launcher.runExternalToolWithSink(tool, variables, new OutputSink() {
            public void showExecutedCommand(@Nullable Path directory, @NotNull List commandLine) {
                System.out.println("> " + String.join(" ", commandLine));
            }

            public void printOutput(@NotNull String line) {
                System.out.println(line);
            }

            public void printError(@NotNull String line) {
                System.err.println(line);
            }

            public void markFailed() {
                failed = true;
            }
        }, context);
        return waitForWindows();
    }

    /**
     * Runs the display until no window is open, no job is left and no started tool still runs.
     *
     * @return 1 when something failed, else 0
     */
    int waitForWindows() {
        for (final Display display = Display.getCurrent(); ; ) {
            if (display != null && display.readAndDispatch()) {
                continue;
            }
            if (pending.get() == 0 && (display == null || Arrays.stream(display.getShells()).noneMatch(Shell::isVisible))
                && ProcessHandle.current().children().noneMatch(ProcessHandle::isAlive)) {
                return failed ? 1 : 0;
            }
            if (display == null) {
                LockSupport.parkNanos(100_000_000);
            } else {
                display.timerExec(100, () -> { });
                display.sleep();
            }
        }
    }

    /**
     * @throws OperationException for a path outside the repository's working tree
     */
    @NotNull
    FilePath resolve(@NotNull String arg) throws OperationException {
        final Path root = repository.getRootPath().toAbsolutePath().normalize();
        final Path file = Path.of(arg).toAbsolutePath().normalize();
        if (!file.startsWith(root) || file.equals(root)) {
            throw new OperationException("'" + arg + "' is outside the repository.");
        }
        return new FilePath(root.relativize(file).toString());
    }

    @NotNull
    private WorkingTreeFile known(@NotNull FilePath path) throws GitException {
        FileEntry.fromStatus(repository, List.of(path));
        return new WorkingTreeFile(repository, path);
    }

    @NotNull
    private static Path export(@NotNull FilePath path, @NotNull FileVersion version, @NotNull ClientEnvironment environment) throws GitException {
        return CompareFilesTask.exportRevision(path, version, false, environment, null, true);
    }

    private void stage(@NotNull WorkingTreeFile file) {
        try (Git git = Git.wrap(repository.getJGit())) {
            git.add().addFilepattern(file.getPathString()).call();
            System.out.println("Solved and staged " + file.getPathString() + ".");
        } catch (GitAPIException e) {
            fail("Could not stage " + file.getPathString() + ": " + e.getMessage());
        }
    }

    private void fail(@NotNull String message) {
        System.err.println(message);
        failed = true;
    }

    private static final Map<String, CompareMode> MODES = Map.of("head-index", CompareMode.HEAD_VS_INDEX,
            "index-worktree", CompareMode.INDEX_VS_WORKING_TREE, "head-worktree", CompareMode.HEAD_VS_WORKING_TREE);

    final Repository repository;
    final RepoContext context = () -> null;
    private final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "norterex-worker");
        thread.setDaemon(true);
        return thread;
    });
    /** Runs work on the pool, counted until it ends. */
    final Executor worker = runnable -> {
        pending.incrementAndGet();
        pool.execute(() -> {
            try {
                runnable.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    };
    final CompareLauncher launcher;
    private final ExternalToolRegistry tools;
    private volatile boolean failed;
}
