package norterex;

/**
 * Pixel distances of the dialog layouts: the margins around a dialog's content and the gaps
 * between its rows and columns.
 */
public final class ThemeSpacing {
    /**
     * All fields are final pixel values, so a spacing never changes after it is built.
     */
    public final int topMargin;
    public final int bottomMargin;
    public final int rowGap;
    public final int columnGap;
    public final int buttonSpacing;
    public final int headerMargin;

    /**
     * Values are taken as given; nothing here checks or scales them.
     */
    public ThemeSpacing(int topMargin, int bottomMargin, int rowGap, int columnGap, int buttonSpacing, int headerMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.rowGap = rowGap;
        this.columnGap = columnGap;
        this.buttonSpacing = buttonSpacing;
        this.headerMargin = headerMargin;
    }
}
