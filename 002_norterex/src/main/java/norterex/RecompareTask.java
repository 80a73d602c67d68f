package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Task that recompares the files of a compare view.
 */
final class RecompareTask extends Task {

    /**
     * Creates task for given view.
     *
     * @param view view owning task
     */
    public RecompareTask(@NotNull BaseCompareView view) {
        super(ReloadText.getLabel(), ReloadText.getDescription(), ReloadText.getTitle());
        this.view = view;
    }

    @Override
    protected void perform() {
        // This goes through runWhenReady, so the recompare may be queued or dropped.
        view.recompare();
    }

    private final BaseCompareView view;

}
