package norterex;

class MasterPageSupplier implements PageSupplier {
  final PasswordStoreFile store;
  final CredentialedTextSource source;

  MasterPageSupplier(CredentialedTextSource source, PasswordStoreFile store) {
    this.source = source;
    this.store = store;
  }

  /**
   * Returns null when the page is not applicable, so the caller can skip it.
   */
  public MasterPasswordPage get() {
    MasterPasswordPage rc = new MasterPasswordPage(this.source.name, this.store.getFile(), this.source.context);
    return rc.isApplicable() ? rc : null;
  }
}
