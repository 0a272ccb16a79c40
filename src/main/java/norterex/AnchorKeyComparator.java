package norterex;

/**
 * Orders anchors by their sort key string.
 */
final class AnchorKeyComparator extends KeyComparator {
    protected String getSortKey(Anchor a) {
        return a.getSortKey();
    }

    @Override
    protected String keyOf(Object o) {
        return this.getSortKey((Anchor) o);
    }
}
