package norterex;

/**
 * Table column showing the details text of a credential entry.
 */
class DetailsColumn extends ComparingProvider {
    final AuthenticationPage owner;

    DetailsColumn(AuthenticationPage outer,  String id) {
        super(id);
        this.owner = outer;
    }

    public String formatDetails(CredentialEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Shows the entry's details unchanged.
        return entry.getDetails();
    }

    @Override // norterex.ComparingProvider
    public String getTextOrNull(Object entry) {
        return formatDetails((CredentialEntry) entry);
    }
}
