package norterex;

/**
 * Brings the rows of conflict marker lines up to date after the line model changed: a marker line
 * ("<<<<<<<", "|||||||", "=======", ">>>>>>>") is no content, so it carries no inline change
 * segments.
 */
final class ConflictMarkerUpdater {
    private static final String[] MARKERS = {"<<<<<<<", "|||||||", "=======", ">>>>>>>"};

    public void apply(final LineModel model, final ScrollableView view) {
        // Only lines present in both the model and the view are visited, so a length mismatch
        // between them is no error.
        int lineCount = Math.min(model.getLineCount(), view.getRowCount());
        for (int i = 0; i < lineCount; ++i) {
            ConflictRow row = (ConflictRow) view.getRow(i);
            if (row != null && isMarker(model.getLine(i))) {
                // Null clears the segments; rows of content lines are left untouched.
                row.setSegments(null);
            }
        }
    }

    static boolean isMarker(final String line) {
        if (line == null) {
            return false;
        }
        for (String marker : MARKERS) {
            // A marker is followed by nothing or by a space and a label, e.g. "<<<<<<< HEAD".
            if (line.startsWith(marker) && (line.length() == marker.length() || line.charAt(marker.length()) == ' ')) {
                return true;
            }
        }
        return false;
    }
}
