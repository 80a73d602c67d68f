/*
 * Close listener that, when notified, asks its CommonBaseView to close that view's merge window if
 * it is still open.
 */
package norterex;

class CommonBaseListener implements CloseListener {
  final CompareLauncher owner;
  final CommonBaseView baseView;

  CommonBaseListener(CompareLauncher launcher, CommonBaseView view) {
    this.owner = launcher;
    this.baseView = view;
  }

  @Override
  public void onClose() {
    this.baseView.closeMergeWindow();
  }
}
