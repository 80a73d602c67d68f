/*
 * Dialog opened by CompareLauncher.resolveDiffTool that lists the matching diff tools in a
 * single-selection table, with the first row preselected. Each selection change enables OK only
 * when a row is selected. okPressed stores that row in selectedTool, which the launcher reads once
 * the dialog returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class DiffToolSelectionDialog extends AbstractDialog {
  final CompareLauncher owner;
  final LinkedHashSet matchingTools;
  /**
   * Stays null unless OK is pressed; resolveDiffTool then returns null and compare stops.
   */
  DiffTool selectedTool;

  private SelectionTable diffToolTable;

  DiffToolSelectionDialog(CompareLauncher launcher, @NotNull RepoContext context, LinkedHashSet matchingTools) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
           "selectDiff", "Select the diff tool",
           "Select which matching diff tool should be used.", context);

    this.owner = launcher;
    this.matchingTools = matchingTools;

    setTitleText("File Compare");
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    this.diffToolTable = new SelectionTable(false, parent);
    this.diffToolTable.setSingleSelection();
    this.diffToolTable.setLabelProvider(new DiffToolLabelProvider(parent));

    this.diffToolTable.setPreferredSize(4, 300);

    this.diffToolTable.setItems(new ArrayList(this.matchingTools));
    this.diffToolTable.setSelectionListener(() -> {
      getButtonBar().setOkEnabled(this.diffToolTable.getSelection() != null);
    });

    this.diffToolTable.selectFirst();

    return this.diffToolTable.getTable();
  }

  @Override
  protected void okPressed() {
    // Checks.notNull asserts that a row is selected, which the OK enabling rule provides.
    this.selectedTool = Checks.notNull((DiffTool) this.diffToolTable.getSelection());

    super.okPressed();
  }
}
