/*
 * Immutable menu entry: a Type naming its action, int title and icon values and a goToIcon flag.
 * The constructor throws on a null type; the getters return the stored values unchanged.
 */
package pl.weldevo.toolstuner.repository.model.menu;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItem {
    private final Type type;
    private final int title;
    private final int iconId;
    private final boolean goToIcon;

    public MenuItem(final Type type,
            final int title,
            final int iconId,
            final boolean goToIcon) {
        Intrinsics.checkNotNullParameter(type, "type");

        this.type = type;
        this.title = title;
        this.iconId = iconId;
        this.goToIcon = goToIcon;
    }

    public final boolean getGoToIcon() {
        return goToIcon;
    }

    public final int getIconId() {
        return iconId;
    }

    public final int getTitle() {
        return title;
    }

    public final Type getType() {
        return type;
    }

    /**
     * Possible actions; an item only stores one and nothing here acts on it.
     */
    public  enum Type {
        SETTINGS,
        RESET_ADS,
        ABOUT_US,
        RATE_US,
        MORE_APPS,
        SURVEY
    }
}
