package norterex;

import org.eclipse.swt.SWT;

/** The icon a message dialog shows. */
public enum DialogIcon {
    INFORMATION(SWT.ICON_INFORMATION), QUESTION(SWT.ICON_QUESTION), WARNING(SWT.ICON_WARNING);

    DialogIcon(int swtIcon) {
        this.swtIcon = swtIcon;
    }

    final int swtIcon;
}
