/*
 * A Task that shows a prepared base-changes text model in one ConflictSolverWindow, labelled with
 * the left and right titles and "Common Base". perform creates the window lazily and reuses it
 * while it is not disposed. closeMergeWindow closes it, and CommonBaseListener calls that when the
 * conflict solver window closes. The shell, editor options and merge settings come from the owning
 * launcher.
 */
package norterex;

class CommonBaseView extends Task {
  final CompareLauncher owner;
  private final String title;
  private final String leftTitle;
  private final String rightTitle;
  private final TextModel baseChanges;
  private final CompareViewSettings viewSettings;

  /**
   * Null until the first perform; a disposed window is replaced on the next perform.
   */
  private ConflictSolverWindow mergeWindow;

  protected CommonBaseView(CompareLauncher launcher, String title,
                           String leftTitle, String rightTitle,
                           TextModel baseChanges,
                           CompareViewSettings viewSettings) {
    this.owner = launcher;
    this.title = title;
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;
    this.baseChanges = baseChanges;
    this.viewSettings = viewSettings;
  }

  @Override
  protected void perform() {
    if (this.mergeWindow != null && !this.mergeWindow.isDisposed()) {
      this.mergeWindow.activate();

      return;
    }

    this.mergeWindow =
      new ConflictSolverWindow(this.owner.parentShell,
                                 this.title, true, null,
                                 this.viewSettings, this.owner.editorOptions,
                                 this.owner.compareSettings.getMergeSettings()
                                   .getValue());
    this.mergeWindow.open();

    // The last two arguments stay null, unlike the text source and line mapping the conflict
    // solver window receives.
    this.mergeWindow.setContent(this.baseChanges,
                                              this.leftTitle,
                                              this.rightTitle, "Common Base",
                                              null, null);
  }

  protected void closeMergeWindow() {
    if (this.mergeWindow != null && !this.mergeWindow.isDisposed()) {
      this.mergeWindow.close();
    }
  }
}
