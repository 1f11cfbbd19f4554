package app.workinprogress;

import com.calnolix.networkrail.R;

/**
 * The rows of the work-in-progress screen, in the order shown: the activity acts on a tap by the
 * row's ordinal (0 updates the key, 1 books off).
 */
public enum WorkInProgressItem {
    UPDATE_KEY(R.string.wip_update_key, R.drawable.ic_update_key),
    BOOK_OFF(R.string.wip_book_off, R.drawable.ic_book_off);

    private final int resourceTitle;
    private final int resourceDrawable;

    WorkInProgressItem(int resourceTitle, int resourceDrawable) {
        this.resourceTitle = resourceTitle;
        this.resourceDrawable = resourceDrawable;
    }

    public final int getResourceTitle() {
        return resourceTitle;
    }

    public final int getResourceDrawable() {
        return resourceDrawable;
    }

    public final boolean getWipItemActive() {
        return true;
    }
}
