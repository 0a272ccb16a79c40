package norterex;

/**
 * Table column showing a credential as "name: location".
 */
class RepositoryNameColumn extends ComparingProvider {
    final AuthenticationPage owner;

    RepositoryNameColumn(AuthenticationPage outer,  String id) {
        super(id);
        this.owner = outer;
    }

    public String formatRepository(CredentialEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // For example, name "origin" with location "host" gives "origin: host".
        return entry.getName() + ": " + entry.getLocation();
    }

    @Override // norterex.ComparingProvider
    public String getTextOrNull(Object entry) {
        return formatRepository((CredentialEntry) entry);
    }
}
