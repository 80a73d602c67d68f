/*
 * Routes file compare, conflict solving, index editing and external tool runs either to external
 * programs or to the built-in windows. The window-opening methods do their checks and model
 * loading on the calling thread. They return a DeferredAction lambda that builds the window later
 * with the context it receives, or null when nothing is left to do or the user declined. compare
 * first asks confirmCompare about equal contents and then asks resolveDiffTool for a tool;
 * resolveConflict prepares a merge model and a base-changes model and ties a CommonBaseView to the
 * solver window. External tool runs take their environment from applyEnvironment, which the
 * external diff also uses, and their directory from findWorkingDirectory, which reads the
 * ROOT_PATH and FILE_PATH variables.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Invokes compare-like operations of several views.
 */
public final class CompareLauncher implements CompareSupport, ExternalToolCompare, ConflictResolver, IndexEditorOpener {
  @NotNull
  private static final Logger LOG = LoggerFactory.getLogger("norterex.compare");

  /**
   * Evaluated once when the class loads; runExternalTool passes it as the timeout, which also
   * makes executeExternalTool move the run onto the executor.
   */
  private static final long waitTimeoutMs = new ToolRefreshTimeout().getValue();

  /**
   * Keys under which the external diff branch of compare stores the left and right local file
   * paths for the tool command.
   */
  public static final ToolVariable LEFT_LOCAL_FILE_PROP = new ToolVariable("leftLocalFile", "Left Local File");
  public static final ToolVariable RIGHT_LOCAL_FILE_PROP = new ToolVariable("rightLocalFile", "Right Local File");

  /**
   * Its executor runs timed tools in executeExternalTool and drives ProcessMonitor and
   * ProcessRunner in runExternalToolWithSink. It is also handed to the conflict solver settings
   * and the index editor window.
   */
  @NotNull
  private final ExecutorProvider executorProvider;
  private final DiffToolRegistry diffToolRegistry;
  private final DiffToolSettings diffToolSettings;
  private final ConflictSolverRegistry conflictSolverRegistry;
  private final ExternalToolRegistry externalToolRegistry;
  private final AppPreferences preferences;
  @NotNull
  private final PluginSettings pluginSettings;
  /**
   * CommonBaseView reads this field, compareSettings and parentShell directly from its owner to
   * build its window.
   */
  final EditorOptions editorOptions;
  private final TextFileSupportFactory textFileSupportFactory;
  private final CompareViewFactory compareViewFactory;
  @NotNull
  private final UsageTracker usageTracker;
  /**
   * When non-empty, applyEnvironment copies these entries into each tool environment in place of
   * Windows environment detection.
   */
  private final Map environmentOverrides;
  @NotNull
  private final TextFileChecker textFileChecker;
  final CompareSettings compareSettings;
  final ShellOwner parentShell;
  @NotNull
  private final CompareOptionsProvider compareOptionsProvider;
  @NotNull
  private final WorkspaceConfig workspaceConfig;

  public CompareLauncher(@NotNull Services services,
                         @NotNull PluginSettings pluginSettings,
                         @NotNull CompareOptionsProvider compareOptionsProvider,
                         @NotNull EditorOptions editorOptions,
                         @NotNull ShellOwner parentShell,
                         TextFileSupportFactory textFileSupportFactory,
                         @NotNull TextFileChecker textFileChecker,
                         @NotNull ExecutorProvider executorProvider,
                         @NotNull CompareSettings compareSettings,
                         @NotNull ExternalToolRegistry externalToolRegistry,
                         @NotNull WorkspaceConfig workspaceConfig,
                         Map environmentOverrides,
                         @NotNull UsageTracker usageTracker) {
    this.compareOptionsProvider = compareOptionsProvider;
    this.pluginSettings = pluginSettings;
    // The same registry object fills both diffToolRegistry and diffToolSettings: lookups go
    // through the first, and resolveDiffTool reads isAskForTool from the second.
    this.diffToolRegistry = services.getToolSettings().getDiffToolRegistry();
    this.diffToolSettings = services.getToolSettings().getDiffToolRegistry();
    this.conflictSolverRegistry = services.getToolSettings().getConflictSolverRegistry();
    this.externalToolRegistry = externalToolRegistry;
    this.preferences = services.getPreferences();
    this.compareSettings = compareSettings;
    this.editorOptions = editorOptions;
    this.textFileSupportFactory = textFileSupportFactory;
    this.parentShell = parentShell;
    this.textFileChecker = textFileChecker;
    this.executorProvider = executorProvider;
    this.environmentOverrides = environmentOverrides;
    this.usageTracker = usageTracker;
    this.workspaceConfig = workspaceConfig;
    this.compareViewFactory = new CompareViewFactory(services.getViewServices());
  }

  /**
   * resolveConflict calls this with requireCheckedOut true only for the result file, and
   * putToolVariables calls it with both flags true to read the charset.
   */
  @Override
  @NotNull
  public TextFileSupport createTextFileSupport(@NotNull WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut) {
    return this.textFileSupportFactory.createTextFileSupport(file,
                                                                                       requireOriginal, requireCheckedOut);
  }

  /**
   * A file counts as tracked when the diff tool the registry picks for its path runs outside the
   * application, as an external diff or an external viewer; a built-in compare tool gives false.
   */
  @Override
  public boolean isTracked(String file) {
    DiffTool toolDesc = this.diffToolRegistry.getDiffTool(file);
    return toolDesc.isExternalDiff() || toolDesc.isExternalViewer();
  }

  /**
   * Mergeable requires isTracked and that the tool's command arguments contain the base-file
   * placeholder, so the call can be given a base file. An external viewer without that placeholder
   * is tracked but not mergeable.
   */
  @Override
  public boolean isMergeable(String file) {
    DiffTool toolDesc = this.diffToolRegistry.getDiffTool(file);
    if (!isTracked(file)) {
      return false;
    }
    return toolDesc.getCommand().getArguments().contains(DiffTool.BASE_FILE_VARIABLE.getPlaceholder());
  }

  /**
   * Asks the conflict solver registry, not the diff tool registry, so a type can be known here
   * while isTracked is false for it.
   */
  @Override
  public boolean isKnownType(String virtualPath) {
    return this.conflictSolverRegistry.getConflictSolver(virtualPath).isExternal();
  }

  /**
   * Returns a deferred action only for the built-in compare; external diff and viewer tools are
   * started during the call, and declining or finding no tool yields null.
   */
  @Override
  @Nullable
  public DeferredAction compare(@NotNull TextFile leftFile, @NotNull TextFile rightFile, @Nullable TextFile baseFile, @NotNull String title, boolean confirmIfEqual, @NotNull RepoContext context) {
    // If both contents are equal ignoring line endings, a false confirmIfEqual ends here
    // without asking. A true value shows the confirmation dialog.
    if (!confirmCompare(leftFile, rightFile, confirmIfEqual, context)) {
      return null;
    }

    // May wait on a selection dialog; a null tool ends the compare with no deferred action.
    DiffTool diffTool = resolveDiffTool(leftFile.getPathInfo(),
                                                            rightFile.getPathInfo(), context);
    if (diffTool == null) {
      return null;
    }
    // External diff: paths, titles and variables are collected here and the invocation is executed
    // straight away, so the method falls through to return null.
    if (diffTool.isExternalDiff()) {
      String leftTitle = leftFile.getTitle();
      String rightTitle = rightFile.getTitle();
      String baseTitle = baseFile != null
                         ? baseFile.getTitle()
                         : null;

      Path leftPath = leftFile.getCompareFile();
      Path rightPath = rightFile.getCompareFile();
      Path basePath = baseFile != null
                      ? baseFile.getCompareFile()
                      : null;

      Path leftLocalPath = leftFile.getLocalFile();
      Path rightLocalPath = rightFile.getLocalFile();

      // Without a base file, basePath, baseTitle and this expression are all null together.
      String localPathExpressionString = baseFile != null
                                         ? baseFile.getDescription()
                                         : null;

      // Only the two local-file variables go in here; the compare paths, titles and descriptions
      // reach createDiffInvocation as arguments.
      Map variables = new HashMap();
      LEFT_LOCAL_FILE_PROP.put(PathUtils.toPathString(leftLocalPath), variables);
      RIGHT_LOCAL_FILE_PROP.put(PathUtils.toPathString(rightLocalPath), variables);

      // Gives the diff process the same environment setup as the other external tool runs,
      // including overrides and the workspace config file.
      final Consumer<Map> onEnvironmentReady = map -> applyEnvironment(map);

      DiffTool.createDiffInvocation(diffTool, leftPath, leftTitle, leftFile.getDescription(),
                                    rightPath, rightTitle, rightFile.getDescription(), basePath, baseTitle,
                                    localPathExpressionString,
                                    context, variables, onEnvironmentReady).execute();
    } else if (diffTool.isExternalViewer()) {
      // An external viewer has no compare view, so each side is opened on its own, left then
      // right, and any base file is ignored.
      DiffTool.createViewInvocation(diffTool, leftFile.getCompareFile(), context).execute();
      DiffTool.createViewInvocation(diffTool, rightFile.getCompareFile(), context).execute();
    } else {
      // Built-in compare: a side with both a line source and a working tree file is rewrapped so
      // its lines come through WorkingTreeTextSource; other sides pass through unchanged.
      final TextFile leftTextFile = withWorkingTreeSource(leftFile);
      final TextFile rightTextFile = withWorkingTreeSource(rightFile);

      // Window creation waits for the deferred action and uses the context ctx it receives, not
      // the context given to compare.
      return ctx -> {
        // Two line sources give the text compare window. If one or neither is present, the file
        // compare window opens instead and is told whether at least one side has a line source.
        if (leftTextFile.getLineSource() != null && rightTextFile.getLineSource() != null) {
          new TextCompareWindow(this.parentShell, leftTextFile,
                                                                        rightTextFile, ctx,
                                                                        this.preferences.getSnapshot(),
                                                                        this.compareOptionsProvider.getOptions(),
                                                                        this.pluginSettings, this.editorOptions).open();
        } else {
          // Brackets are added only when missing: "a.txt" becomes "[a.txt] - File Compare", while
          // "[x] y" becomes "[x] y - File Compare".
          final String bracketedTitle = title.startsWith("[")
                                ? title
                                : "[" + title + "]";

          new FileCompareWindow(this.parentShell,
                                              bracketedTitle + " - File Compare", leftTextFile, rightTextFile,
                                              ctx,
                                              leftTextFile.getLineSource() != null || rightTextFile.getLineSource() != null,
                                              this.preferences.getSnapshot(),
                                              this.compareOptionsProvider.getOptions(),
                                              this.pluginSettings, this.editorOptions).open();
          // Only the file compare branch records usage here.
          this.usageTracker.track("window.compare");
        }
      };
    }

    // Reached by the external diff and viewer branches, which have already run their tools.
    return null;
  }

  /**
   * Everything up to the two models runs on the calling thread, and the method declares
   * IOException for that work; only window creation is deferred.
   */
  @Override
  @Nullable
  public DeferredAction resolveConflict(WorkingTreeFile file, ConflictInfo base,
                                      ConflictCallback callback, RepoContext context) throws IOException {
    final ConflictSolverTool solver
      = this.conflictSolverRegistry.getConflictSolver(file.getPathString());
    // Only this result support is created with requireCheckedOut true. It also backs the result
    // text source and supplies the charset for an external solver. Left, right and base each get a
    // separate support with that flag false.
    final TextFileSupport result = createTextFileSupport(file, true, true);
    final ConflictFiles conflict =
      new ConflictFiles(base.getLeftFile(), base.getLeftTitle(), base.getRightFile(),
                                                         base.getRightTitle(), base.getResultFile(),
                                                         base.getResultTitle(), base.getBaseFile(),
                                                         createTextFileSupport(file, true, false),
                                                         createTextFileSupport(file, true, false),
                                                         result,
                                                         createTextFileSupport(file, true, false));
    // Shared by the external solver launch and the built-in window, for example "[src/A.java] -
    // Conflict Solver".
    String title = "[" + file.getDisplayPath() + "] - Conflict Solver";
    final ConflictSolvedListener listener = new ConflictSolvedListener(base.getWorkingTreeFile(), callback);
    // External solver: the conflict is reported solved later only when launch returns true and the
    // registry auto-resolves; any other outcome returns null.
    if (solver.isExternal()) {
      if (solver.launch(conflict, result.getCharset(), title, context) && this.conflictSolverRegistry.isAutoResolve()) {
        return ctx -> listener.notifySolved(ctx);
      }
      return null;
    } else {
      try {
        // can this process the file text-wise
        this.textFileChecker.verify(conflict.getLeftFile(), conflict.getLeftSupport());
        this.textFileChecker.verify(conflict.getResultFile(), conflict.getResultSupport());
        this.textFileChecker.verify(conflict.getRightFile(), conflict.getRightSupport());
        this.textFileChecker.verify(conflict.getBaseFile(), conflict.getBaseSupport());
      } catch (NoTextFileException e) {
        // The first failing file ends the checks, so the remaining files are not verified. A true
        // answer continues to model building as if every file were text; false returns null.
        if (!Dialogs
             .askWithDetails(DialogIcon.WARNING, "sgFileCompareConflictSolverNoTextFile",
                    "Conflict Solver", "Could not open Conflict Solver for '" + file.getPathString() + "', because it seems to be no text file.",
                    e
                      .getReason()
                      .toString(),
                    "Force Opening", false, Set.of(DialogOption.dialogFutherInformation), context)) {
          return null;
        }
      }
    }

    // The result support is passed for both support arguments. WorkingTreeTextSource then ties
    // this text to the working tree file being solved, and the result becomes the content source
    // in setContent below.
    final FileTextSource resultSource =
      new FileTextSource(base.getResultFile(), result, result);
    final WorkingTreeTextSource resolver = new WorkingTreeTextSource(resultSource, base.getWorkingTreeFile());

    // Both models are computed now, before the deferred action, and differ in their boolean flag
    // (true here, false for the base changes). Only the text of baseChanges is used, while the
    // merge model supplies both its text and its line mapping.
    final Pair<TextModel, LineMapping> mergeModel =
      ConflictModels.createMergeModel(conflict, true);
    final Pair<TextModel, LineMapping> baseChanges =
      ConflictModels.createBaseChangesModel(conflict, false, conflict.getBaseFile(),
                                                                           conflict.getBaseSupport());

    return ctx -> {
      // The first settings object, in base-changes mode with no solved listener and
      // getOptions(true), belongs to the base-changes view. The variable is then reassigned for
      // the solver window with the real listener and getOptions(false), which does not alter the
      // object already passed to the view.
      CompareViewSettings settings = new CompareViewSettings(BaseChangesMode.INSTANCE,
                                                                  NoSolvedListener.INSTANCE,
                                                                  this.preferences,
                                                                  this.compareOptionsProvider.getOptions(true),
                                                                  this.pluginSettings,
                                                                  this.compareSettings.getDiffSettings(),
                                                                  this.compareViewFactory,
                                                                  this.executorProvider,
                                                                  this.compareSettings.getConfirmations());
      // Constructing the view opens nothing; its window appears only when its perform runs, and
      // the solver window receives the view as an argument.
      final CommonBaseView baseChangeView =
        new CommonBaseView(this,
                                                        "[" + file.getDisplayPath() + "] - Base Changes",
                                                        conflict.getLeftTitle(),
                                                        conflict.getRightTitle(),
                                                        baseChanges.first,
                                                        settings);

      settings = new CompareViewSettings(ConflictSolverMode.INSTANCE,
                                                  listener,
                                                  this.preferences,
                                                  this.compareOptionsProvider.getOptions(false),
                                                  this.pluginSettings,
                                                  this.compareSettings.getDiffSettings(),
                                                  this.compareViewFactory,
                                                  this.executorProvider,
                                                  this.compareSettings.getConfirmations());
      LOG.debug("Opening Conflict Solver (leftTitle=" + base.getLeftTitle()
                   + ";resultTitle=" + base.getResultTitle() + ";rightTitle=" +
                   base.getRightTitle() + ")");

      ConflictSolverWindow mergeWindow =
        new ConflictSolverWindow(this.parentShell,
                                                 title, false,
                                                 baseChangeView, settings,
                                                 this.editorOptions,
                                                 this.compareSettings.getMergeSettings()
                                                   .getValue());
      // Replaces the apply labels with three actions that target the working tree and three that
      // target the right side.
      mergeWindow.setApplyLabels(new ApplyLabels("Apply Inner-line Difference to Working Tree",
                                                          "Apply Line to Working Tree",
                                                          "Apply Selection to Working Tree",
                                                          "Apply Inner-line Difference to Right",
                                                          "Apply Line to Right",
                                                          "Apply Selection to Right"));
      // Opened before setContent, the same order that CommonBaseView.perform uses.
      mergeWindow.open();

      this.usageTracker.track("window.conflictSolver");

      // Unlike the base-changes window, this one gets the working-tree-backed resolver and the
      // line mapping of the merge model.
      mergeWindow.setContent(mergeModel.first,
                                              conflict.getLeftTitle(),
                                              conflict.getRightTitle(),
                                              conflict.getResultTitle(), resolver,
                                              mergeModel.second);

      // register to get notified when the user is ready with the base changes
      // or
      // closes the base changes' view
      mergeWindow.addCloseListener(new CommonBaseListener(this, baseChangeView));
    };
  }

  @Override
  @Nullable
  public DeferredAction openExternal(@NotNull WorkingTreeFile file, @NotNull RepoContext context) throws OperationException {
    // A missing file throws at once instead of returning a deferred action. For a file whose
    // location is external, the message shows the PathFormatter form of the full path rather than
    // the display path.
    Path filePath = file.getFile();
    if (!Files.exists(filePath)) {
      String relpath = file.getDisplayPath();
      if (file.getLocation().isExternal()) {
        relpath = PathFormatter.format(filePath);
      }
      throw new OperationException(
        "File '" + relpath + "' is not present in your working tree.");
    }

    // Tools are matched on the bare file name plus whether the path is a regular file, so a
    // directory and a file with the same name can match different tools.
    String virtualPath = PathUtils.getFileName(filePath);
    ExternalTool toolConfig =
      this.externalToolRegistry.findTool(virtualPath,
                                                                                    Files
                                                                                      .isRegularFile(
                                                                                        filePath));
    // A missing tool is reported through a deferred message dialog, not an exception, and nothing
    // is run.
    if (toolConfig == null) {
      return ctx -> {
        Dialogs
          .showMessage("sgFileCompareInvokerNoMatchingTool",
                 "Open", "No matching external tool found for '" +
                         virtualPath + "'.",
                 "You may configure the external tools in the Preferences.",
                 false, ctx);
      };
    }

    // Only the per-file variables are added here; executeExternalTool merges in the registry
    // variables.
    Map variables = new HashMap();
    putToolVariables(file, variables);

    // No timeout and no callback, so executeExternalTool runs the tool directly on this thread and
    // any launch error appears as a dialog.
    executeExternalTool(toolConfig, variables, null, null, context);

    return null;
  }

  /**
   * Passes the shared wait timeout with the callback, so the tool runs on the executor. The
   * callback runs once the run ends, including after a launch error was shown.
   */
  @Override
  public void runExternalTool(@NotNull ExternalTool toolConfig, @NotNull Map variables,
                              @NotNull RepoContext context, @NotNull Runnable callback) {
    executeExternalTool(toolConfig, variables,
                        waitTimeoutMs, callback, context);
  }

  /**
   * Runs the process on the calling thread until it exits and routes everything to the sink: first
   * the command line, then the output and error streams, a failure mark for a nonzero exit, and
   * launch errors as printed messages instead of dialogs.
   */
  @Override
  public void runExternalToolWithSink(@NotNull ExternalTool toolConfig, @NotNull Map variables,
                                      @NotNull OutputSink sink,
                                      @NotNull RepoContext context) {
    try {
      ToolVariableProvider toolVariableProvider
        = this.externalToolRegistry.getVariableProvider();

      // Registry variables go in first so caller variables win on a shared key: if both define the
      // same key, the value from variables is kept.
      Map allVariables = new HashMap();
      allVariables.putAll(toolVariableProvider.getVariables());
      allVariables.putAll(variables);
      // Taken from the merged map, so a ROOT_PATH or FILE_PATH that only the registry supplies
      // also counts.
      final Path workingDirectory = findWorkingDirectory(allVariables);

      // create consuming streams for the tool output
      StreamPair streamPair = new StreamPair(sink);
      final ProcessMonitor monitor =
        new ProcessMonitor(this.executorProvider.getExecutor(),
                                                              new CancelHandler(context),
                                                              context);

      // Built once from the string form of the merged variables and used both for the sink display
      // and for the process, so the two match.
      final List<String> cmdLine =
        Arrays
          .asList(toolConfig
                    .getCommand().buildCommandLine(CollectionUtils
                                       .toStringMap(allVariables)));
      sink.showExecutedCommand(workingDirectory, cmdLine);

      // applyEnvironment always runs first. The search path entry is then skipped only when the
      // first command-line element equals "perl.exe" exactly, so "bin/perl.exe" or "PERL.EXE"
      // still gets it.
      final Consumer<Map> onEnvironmentReady = env -> {
        applyEnvironment(env);

        final String commandLineExe = cmdLine.getFirst();
        if (commandLineExe.equals("perl.exe")) {
          return;
        }

        String searchPath = toolVariableProvider.getSearchPath();
        if (searchPath != null) {
          // createPathEntry builds a key and a value from the search path and the current
          // environment, and put overwrites that key in env.
          final Pair<String, String> pathEntry = IoUtils.createPathEntry(searchPath, env);
          env.put(pathEntry.first, pathEntry.second);
        }
      };

      try {
        final ProcessRunner helper =
          new ProcessRunner(cmdLine, this.executorProvider.getExecutor());

        helper.setWorkingDirectory(workingDirectory);

        helper.setEnvironmentCustomizer(onEnvironmentReady);
        helper.setOutputHandler(streamPair.getOutputHandler());
        helper.setErrorHandler(streamPair.getErrorHandler());
        helper.setInputHandler(streamPair.getInputHandler());

        helper.setMonitor(monitor);

        // run returns the exit code after the process ends. Zero leaves the sink untouched, while
        // exit code 2, for example, prints "return value: 2" and marks the sink failed.
        final int returnValue = helper.run();
        if (returnValue != 0) {
          sink.printError("return value: " + returnValue);
          sink.markFailed();
        }
      } finally {
        // Disposed in finally so the monitor is released even when run throws.
        monitor.dispose();
      }
    } catch (FileNotFoundException e) {
      LOG.warn("Command not found", e);
      sink.printError(
        "'" + toolConfig.getCommand().getExecutable() + "' could not be invoked.");
    } catch (IOException | ProcessException e) {
      final String message = e.getMessage();
      sink.printError(message != null
                      ? message
                      : "An I/O error has occurred.");
    }
  }

  /**
   * All checks and the model load happen before returning. An IOException from them becomes an
   * OperationException naming the write-back path, and no window is deferred.
   */
  @Override
  @NotNull
  public DeferredAction openIndexEditor(@NotNull WorkingTreeFile file,
                                           @NotNull String revision,
                                           @NotNull Path leftLocalPath, @NotNull Path rightLocalPath,
                                           @NotNull Path writeBackPath,
                                           @NotNull TextFileSupport leftSupport,
                                           @NotNull TextFileSupport rightSupport,
                                           @NotNull TextFileSupport indexSupport,
                                           @Nullable IndexEditSelection indexEditSelection,
                                           @NotNull WorkspaceFileProvider workspaceFileProvider) throws OperationException {
    final TextModel sources;

    try {
      this.textFileChecker.verify(leftLocalPath, leftSupport);
      this.textFileChecker.verify(rightLocalPath, rightSupport);
      this.textFileChecker.verify(writeBackPath, indexSupport);

      sources =
        IndexEditorWindow
          .loadModel(leftLocalPath, rightLocalPath,
                                                writeBackPath, leftSupport,
                                                rightSupport,
                                                indexSupport);
    } catch (IOException e) {
      throw new OperationException(
        "Could not open the Index Editor for file '" + writeBackPath +
        "'.", e);
    }

    // Only rightSupport and indexSupport are passed on; leftSupport serves only the check and the
    // load above.
    return ctx -> {
      new IndexEditorWindow(
        this.parentShell,
        indexEditSelection, revision, file.getPathString()
          + " - Index Editor",
        this.editorOptions, this.preferences,
        this.compareOptionsProvider.getIndexEditorOptions(),
        this.pluginSettings, this.compareSettings.getIndexEditorSettings(),
        sources, rightSupport, indexSupport, workspaceFileProvider,
        this.executorProvider, this.usageTracker).open();
    };
  }

  /**
   * Overrides and detection exclude each other. With an empty override map, Windows environments
   * are detected unless the system property detect.env.windows is false, and other platforms get
   * nothing added. Otherwise the overrides are copied in.
   */
  private void applyEnvironment(final Map environment) {
    if (this.environmentOverrides.isEmpty()) {
      if (Platform.isWindows()) {
        if (SystemProperties.getBoolean("detect.env.windows",
                   true)) {
          environment.putAll(EnvironmentDetector.detect(false));
        }
      }
    } else {
      environment.putAll(this.environmentOverrides);
    }
    // Removed after the copy, so even an override of this key does not reach the tool; the
    // workspace config file is applied after this.
    environment.remove("QBOOTLOADER_CHECK_PORT");

    final Path configFile = this.workspaceConfig.getConfigFile();
    if (configFile != null) {
      ConfigEnvironment.apply(configFile, environment);
    }
  }

  /**
   * With asking enabled, the tools matching either path are merged in first-seen order without
   * duplicates. Exactly one is used directly, while zero or several go to a selection dialog; for
   * example, left {T1, T2} and right {T2} give {T1, T2}, so the user chooses. Without asking, the
   * tool for the left path is used when isSame holds for both paths; otherwise getDiffTool is
   * called with an empty path string.
   */
  @Nullable
  private DiffTool resolveDiffTool(final PathInfo left,
                                                       final PathInfo right, final RepoContext context) {
    final String leftPath = left.getPath();
    final String rightPath = right.getPath();

    // let the user choose when several diff tools match
    if (this.diffToolSettings.isAskForTool()) {
      final LinkedHashSet<DiffTool> tools =
        new LinkedHashSet<>();
      tools.addAll(this.diffToolRegistry.getDiffTools(leftPath));
      tools.addAll(this.diffToolRegistry.getDiffTools(rightPath));
      if (tools.size() == 1) {
        return CollectionUtils.getFirst(tools);
      }

      // callSync runs the dialog on the UI thread and hands its result back here, so this thread
      // waits for the choice.
      final DiffToolSelectionDialog dialog =
        (DiffToolSelectionDialog) UiThread.callSync(
          () -> new DiffToolSelectionDialog(this, context, tools).open());

      return dialog != null ? dialog.selectedTool : null;
    }
    DiffTool leftDiff = this.diffToolRegistry.getDiffTool(leftPath);
    DiffTool rightDiff = this.diffToolRegistry.getDiffTool(rightPath);
    if (DiffTool.isSame(leftDiff, rightDiff)) {
      return leftDiff;
    }
    return this.diffToolRegistry.getDiffTool("");
  }

  /**
   * Timeout and callback must be both set or both null. With a timeout, the run moves to the
   * executor and the callback follows in finally; without one, the tool runs on the calling
   * thread. Missing-executable and I/O errors become dialogs rather than exceptions to the caller.
   */
  private void executeExternalTool(@NotNull ExternalTool toolConfig, @NotNull Map variables,
                                   @Nullable Long timeout, @Nullable Runnable callback,
                                   @NotNull RepoContext context) {
    Checks.check((timeout != null) == (callback != null));

    // Taken from the caller's variables alone, before the registry variables are merged, unlike
    // runExternalToolWithSink, which uses the merged map.
    final Path workingDirectory = findWorkingDirectory(variables);
    final ToolVariableProvider toolVariableProvider
      = this.externalToolRegistry.getVariableProvider();
    final Map allVariables = new HashMap();
    allVariables.putAll(toolVariableProvider.getVariables());
    allVariables.putAll(variables);
    final Consumer<Map> onEnvironmentReady = env -> applyEnvironment(env);

    final Runnable runTool = () -> {
      try {
        toolConfig
          .getCommand()
          .run(
            CollectionUtils.toStringMap(allVariables),
            onEnvironmentReady, timeout,
            toolVariableProvider.getSearchPath(), workingDirectory);
      } catch (FileNotFoundException e) {
        Dialogs
          .showMessage("sgFileCompareInvokerFailedNoFile", "Open",
                 "'" + toolConfig.getCommand().getExecutable()
                                                                 + "' could not be invoked.",
                 e.getMessage(), false, context,
                 DialogOption.dialogFutherInformation);
      } catch (IOException e) {
        Dialogs
          .showMessage("sgFileCompareInvokerFailedIO", "Open",
                 "'" + toolConfig.getCommand().getExecutable()
                                                                 + "' could not be invoked.",
                 e.getMessage(), false, context,
                 DialogOption.dialogFutherInformation);
      } finally {
        if (callback != null) {
          callback.run();
        }
      }
    };

    // The timeout, not the callback, decides the thread; the precondition above makes the two
    // tests equivalent.
    if (timeout != null) {
      this.executorProvider.getExecutor().execute(runTool);
    } else {
      runTool.run();
    }
  }

  /**
   * Fills in the per-file tool variables. ROOT_PATH is also what findWorkingDirectory uses first to
   * choose the working directory.
   */
  void putToolVariables(@NotNull WorkingTreeFile file, final Map variables) {
    final Path filePath = file.getFile();
    // The charset comes from a new support created with both flags true, the same combination
    // resolveConflict uses for the result file.
    final String charset =
      createTextFileSupport(file, true, true).getCharset();

    ExternalTool.FILE_PATH.put(PathUtils.toPathString(filePath),
                                                                 variables);
    ExternalTool.FILE_NAME.put(PathUtils.getFileName(filePath),
                                                                variables);
    // toASCIIString escapes any non-ASCII characters, so FILE_URI stays pure ASCII even for paths
    // with accented names.
    ExternalTool.FILE_URI.put(filePath.toUri().toASCIIString(),
                                                         variables);
    ExternalTool.ENCODING.put(charset, variables);
    ExternalTool.ROOT_PATH.put(
      PathUtils.toPathString(file.getRepository().getRootPath()), variables);
  }

  /**
   * Returns the same object when the line source or the working tree file is missing. Otherwise it
   * returns a new TextFile with identical fields except the line source, which is wrapped in
   * WorkingTreeTextSource.
   */
  private TextFile withWorkingTreeSource(final TextFile textFile) {
    final LineSource original = textFile.getLineSource();
    final WorkingTreeFile file = textFile.getWorkingTreeFile();
    if (original == null || file == null) {
      return textFile;
    }

    return TextFile
      .create(textFile.getPathInfo(), textFile.getName(),
                          textFile.getLocalFile(), textFile.getDescription(), new WorkingTreeTextSource(original, file),
                          textFile.getTitle(),
                          textFile.getContent(),
                          textFile.getWorkingTreeFile());
  }

  /**
   * Returns true to go ahead when either side lacks content, when the contents differ even after
   * line-ending normalisation, or when reading fails. Equal contents return false when
   * confirmIfEqual is false; otherwise the user's answer decides.
   */
  private boolean confirmCompare(@NotNull TextFile leftFile,
                                 @NotNull TextFile rightFile,
                                 boolean confirmIfEqual, @NotNull RepoContext context) {
    final EncodingUtils leftStreamProvider = leftFile.getContent();
    final EncodingUtils rightStreamProvider = rightFile.getContent();

    if (leftStreamProvider != null && rightStreamProvider != null) {
      try {
        // The first pass normalises line endings, so "a\r\nb" and "a\nb" count as equal and do not
        // go ahead straight away.
        if (!compareStreams(true, leftStreamProvider, rightStreamProvider)) {
          return true;
        }
        if (!confirmIfEqual) {
          return false;
        }

        String statusMessage;
        String confirmationKey;
        // The second pass compares raw bytes to pick the message: the pair above differs here and
        // gets the EOL message, while identical bytes get the byte-wise one.
        if (compareStreams(false, leftStreamProvider, rightStreamProvider)) {
          statusMessage = "Both file contents are byte-wise equal.";
          confirmationKey = "compare.binaryEqual";
        } else {
          statusMessage =
            "Both file contents are equal except of line-endings (EOL).";
          confirmationKey = "compare.contentEqual";
        }

        if (Dialogs
              .askOrSkip("sgFileCompareNoChanges", "File Compare",
                                                        "Open the file compare though no changes will be shown?",
                                                        statusMessage
                                                        + "\nTo see the file contents anyway, click 'Open'.",
                                                        "Open", this.compareSettings.getConfirmations(),
                                                        confirmationKey, context)) {
          return true;
        }
        return false;
      } catch (IOException | OperationException e) {
        // don't prevent the comparison if the binary check fails
        LOG.debug("IO/error comparing binary files "
                    + leftStreamProvider + " and "
                    + rightStreamProvider + ": "
                    + e
                    .getLocalizedMessage());
      }
    }

    // Also reached when either content provider is null.
    return true;
  }

  /**
   * The right stream is opened inside the callback for the left stream, so both are open while
   * IoUtils.contentEquals runs. The flag either wraps both streams in EolNormalizingInputStream or
   * leaves both raw.
   */
  private static boolean compareStreams(boolean equalIfOnlyEOLEquals,
                                        final EncodingUtils leftProvider,
                                        final EncodingUtils rightProvider) throws ContentReadException, ContentAccessException {
    return leftProvider
             .withStream(
               left -> rightProvider
                                                               .withStream(
                                                                 EncodingUtils
                                                                   .adapt(
                                                                     right -> {
                                                                       return IoUtils
                                                                                .contentEquals(
                                                                                  wrapStream(
                                                                                    left,
                                                                                    equalIfOnlyEOLEquals),
                                                                                  wrapStream(
                                                                                    right,
                                                                                    equalIfOnlyEOLEquals));
                                                                     })));
  }

  @NotNull
  private static InputStream wrapStream(InputStream stream,
                                        boolean treatEOLsAsEqual) {
    return treatEOLsAsEqual
           ? new EolNormalizingInputStream(stream)
           : stream;
  }

  /**
   * Prefers ROOT_PATH, then FILE_PATH, each passed through IoUtils.getDirectory. Returns null when
   * neither gives a path, and both callers pass that null on as the working directory.
   */
  @Nullable
  private static Path findWorkingDirectory(final Map variables) {
    final Path rootPath = 
      PathUtils.toPath((String) variables
               .get(ExternalTool.ROOT_PATH.getKey()));
    if (rootPath != null) {
      return IoUtils.getDirectory(rootPath);
    }
    final Path filePath = 
      PathUtils.toPath((String) variables
               .get(ExternalTool.FILE_PATH.getKey()));
    if (filePath != null) {
      return IoUtils.getDirectory(
        filePath);
    }

    return null;
  }
}
