/*
 * Runs each start command on one repository. It turns command-line paths into repository paths and
 * opens the compare, merge or tool through a single launcher. It then blocks in waitForWindows
 * until no shell is visible, no worker task is running and no child process is alive. The worker
 * executor counts tasks in flight so that the wait can see them. Errors from jobs, staging or
 * tools set the failed flag, which makes the exit code 1.
 */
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

/**
 * The start's compare commands (see the README) through the program's {@link CompareLauncher}; each returns
 * the exit code once its windows, jobs and tools have ended.
 */
final class StartCommands {
    /**
     * Maps the word after --mode to a compare mode; an unknown word gives null.
     */
    private static final Map<String, CompareMode> MODES = Map.of("head-index", CompareMode.HEAD_VS_INDEX,
            "index-worktree", CompareMode.INDEX_VS_WORKING_TREE, "head-worktree", CompareMode.HEAD_VS_WORKING_TREE);
    final Repository repository;
    /**
     * The context's single method always returns null here; the same context goes to the actions,
     * the task runner and the launcher.
     */
    final RepoContext context = () -> null;
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Daemon threads keep leftover pool threads from holding the JVM open after a command returns.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(Thread.ofPlatform().daemon().factory());
    final Executor worker = runnable -> {
        // The count goes up before the task is queued, so waitForWindows never sees zero between
        // submitting a task and starting it.
        pending.incrementAndGet();
        pool.execute(() -> {
            try {
                runnable.run();
            } finally {
                // The count goes down in finally, so a task that throws still lets the wait
                // finish.
                pending.decrementAndGet();
            }
        });
    };
    final CompareLauncher launcher;
    private final ExternalToolRegistry tools;
    /**
     * The flag is volatile because worker threads and callbacks set it while waitForWindows reads
     * it.
     */
    private volatile boolean failed;

    StartCommands(Repository repository) throws IOException {
        this.repository = repository;
        WorkspaceConfig workspace = new WorkspaceConfig(repository.getJGit().getDirectory().toPath());
        ToolSettings settings = ToolSettings.load(workspace.getConfigFile());
        tools = settings.getExternalToolRegistry();
        // The launcher gets the counting worker as its executor, so its background jobs are part
        // of what waitForWindows waits for.
        launcher = new CompareLauncher(new Services(settings, new AppPreferences(4), new DiffFactory()), new PluginSettings(),
                new CompareOptionsProvider(SystemProperties.getBoolean("compare.ignoreLineEndings", false)),
                new EditorOptions("Monospace", 10), new ShellOwner(null), new TextFileSupportFactory(), new TextFileChecker(),
                new ExecutorProvider(worker), new CompareSettings(), tools, workspace, Map.of(), new UsageTracker());
    }

    int showChanges(List<String> args) throws OperationException, GitException {
        // getFirst throws on an empty list, so at least one argument must be passed.
        boolean moded = args.getFirst().equals("--mode");
        // --mode needs a word and at least one path: "--mode head-index a.txt" has size 3 and
        // gives HEAD_VS_INDEX, while "--mode head-index" alone leaves mode null and throws below.
        CompareMode mode = moded && args.size() > 2 ? MODES.get(args.get(1)) : null;
        if (moded && mode == null) {
            throw new OperationException("--mode takes head-index, index-worktree or head-worktree.");
        }
        List<FilePath> files = new ArrayList<>();
        // With --mode, the paths start after the two mode words.
        for (String path : args.subList(moded ? 2 : 0, args.size())) {
            files.add(resolve(path));
        }
        // Job errors print as "job: message" and mark the run failed; the hideIndex property is
        // read again each time its supplier is called.
        ShowChangesAction action = new ShowChangesAction(launcher, () -> mode, () -> SystemProperties.getBoolean("showChanges.hideIndex", false),
                DateFormatProvider.DEFAULT, context, new TaskRunner(worker, Display.getDefault()::asyncExec, context),
                new ClientEnvironmentFactory(), new RevisionProvider(), (job, error) -> fail(job + ": " + error.getMessage()));
        if (!action.showChanges(FileEntry.fromStatus(repository, files))) {
            System.out.println("No changes to show.");
        }
        return waitForWindows();
    }

    /** Left HEAD, right MERGE_HEAD, base their merge base, result the working-tree file, staged when solved. */
    int conflict(String arg) throws OperationException, GitException, IOException {
        FilePath path = resolve(arg);
        ObjectId head = repository.getJGit().resolve("HEAD"), merge = repository.getJGit().resolve("MERGE_HEAD");
        // The file must be in conflict and MERGE_HEAD must resolve; otherwise the theirs side and
        // the base cannot be exported.
        if (FileEntry.fromStatus(repository, List.of(path)).getFirst().getState() != FileState.CONFLICT || merge == null) {
            throw new OperationException("'" + path + "' is not in conflict after a merge.");
        }
        WorkingTreeFile file = new WorkingTreeFile(repository, path);
        ConflictInfo info;
        try (ClientEnvironment environment = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            List<Revision> bases = GitRepository.findMergeBases(new Revision(head), new Revision(merge),
                    environment.getGitRepository().getObjectStore(), ProgressMonitor.NONE);
            String name = path.getName();
            // Without a merge base, the base side is an empty temporary file instead of an export.
            info = new ConflictInfo(export(path, new Revision(head), environment), name + " (HEAD)", export(path, new Revision(merge), environment),
                    name + " (MERGE_HEAD)", file.getFile(), name + " (Working Tree)", bases.isEmpty()
                    ? TempDirectory.getInstance().createTempFile("compare_base", "") : export(path, bases.getFirst(), environment), file);
        }
        // Once the conflict is solved, the working-tree file is staged with git add.
        run(launcher.resolveConflict(file, info, (solved, ctx) -> stage(solved), context));
        return waitForWindows();
    }

    int indexEditor(String arg) throws OperationException, GitException {
        WorkingTreeFile file = known(arg);
        FilePath path = new FilePath(file.getPathString());
        TextFileSupport support = launcher.createTextFileSupport(file, true, false);
        try (ClientEnvironment environment = new ClientEnvironmentFactory().createClientEnvironment(repository)) {
            Path head = CompareFilesTask.exportRevision(path, FileVersion.HEAD, false, environment, null, true);
            Path index = CompareFilesTask.exportRevisionWithOptions(path, FileVersion.INDEX, true, environment, null, true, false, false);
            // The same TextFileSupport, made for the working-tree file, fills all three support
            // arguments.
            run(launcher.openIndexEditor(file, "HEAD", head, file.getFile(), index, support, support, support, null, new WorkspaceFileProvider(file)));
        }
        return waitForWindows();
    }

    int open(String arg) throws OperationException, GitException {
        DeferredAction noTool = launcher.openExternal(known(arg), context);
        // A non-null action from openExternal marks the run failed, and that action is still run.
        failed = noTool != null;
        run(noTool);
        return waitForWindows();
    }

    int tool(String name, String arg) throws OperationException, GitException {
        ExternalTool tool = tools.getTool(name);
        if (tool == null) {
            throw new OperationException("No external tool is named '" + name + "'.");
        }
        Map<String, String> variables = new HashMap<>();
        // The tool gets the variables the launcher fills in for the file, and its failure callback
        // sets the failed flag.
        launcher.putToolVariables(known(arg), variables);
        launcher.runExternalToolWithSink(tool, variables, () -> failed = true, context);
        return waitForWindows();
    }

    /** Runs the display until no window, job or started tool is left; 1 when something failed. */
    int waitForWindows() {
        // Each round dispatches every queued display event first, then checks the end conditions,
        // then waits about 100 ms.
        for (Display display = Display.getCurrent(); ; ) {
            if (display != null && display.readAndDispatch()) {
                continue;
            }
            // All three must hold: no counted task in flight, no visible shell, and no live child
            // process of this JVM.
            if (pending.get() == 0 && (display == null || Arrays.stream(display.getShells()).noneMatch(Shell::isVisible))
                && ProcessHandle.current().children().noneMatch(ProcessHandle::isAlive)) {
                return failed ? 1 : 0;
            }
            if (display == null) {
                // Without a display, the loop polls every 100 ms.
                LockSupport.parkNanos(100_000_000);
            } else {
                // The empty timer wakes display.sleep after 100 ms, so the end conditions are
                // checked again even when no event arrives.
                display.timerExec(100, () -> { });
                display.sleep();
            }
        }
    }

    private FilePath resolve(String arg) throws OperationException {
        // Both paths are made absolute and normalized, so forms such as "./a" or "x/../a" are
        // compared by where they point.
        Path root = repository.getRootPath().toAbsolutePath().normalize(), file = Path.of(arg).toAbsolutePath().normalize();
        // With root /r, the argument /r/src/A.java gives src/A.java, while /r itself or /other is
        // rejected.
        if (!file.startsWith(root) || file.equals(root)) {
            throw new OperationException("'" + arg + "' is outside the repository.");
        }
        return new FilePath(root.relativize(file).toString());
    }

    private WorkingTreeFile known(String arg) throws OperationException, GitException {
        FilePath path = resolve(arg);
        // The status result is discarded; only an exception it throws can stop the command here.
        FileEntry.fromStatus(repository, List.of(path));
        return new WorkingTreeFile(repository, path);
    }

    private void run(DeferredAction action) {
        if (action != null) {
            // A null action is skipped; any other action runs through runInEdt with the
            // null-returning context.
            action.runInEdt(context);
        }
    }

    private static Path export(FilePath path, Revision commit, ClientEnvironment environment) throws GitException {
        return CompareFilesTask.exportRevision(path, FileVersion.commit(commit), false, environment, null, true);
    }

    private void stage(WorkingTreeFile file) {
        try (Git git = Git.wrap(repository.getJGit())) {
            // A staging failure is printed and marks the run failed instead of propagating.
            git.add().addFilepattern(file.getPathString()).call();
            System.out.println("Solved and staged " + file.getPathString() + ".");
        } catch (GitAPIException e) {
            fail("Could not stage " + file.getPathString() + ": " + e.getMessage());
        }
    }

    private void fail(String message) {
        System.err.println(message);
        failed = true;
    }
}
