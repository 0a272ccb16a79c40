package norterex;

/**
 * Used with callInSwtThreadNonNull, so create must never return null.
 */
class RelativeDateFormatterFactory implements Factory {
    final AppController owner;

    RelativeDateFormatterFactory(AppController owner) {
        this.owner = owner;
    }

    public RelativeDateFormatter create() {
        return new RelativeDateFormatter();
    }
}
