package norterex;

/**
 * Used with callInSwtThreadNonNull, so create must never return null.
 */
class RelativeDateFormatterFactory implements Computation {
    final AppController owner;

    RelativeDateFormatterFactory(AppController owner) {
        this.owner = owner;
    }

    public RelativeDateFormatter create() {
        return new RelativeDateFormatter();
    }
}
