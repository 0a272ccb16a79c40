package norterex;

/**
 * What the SSH connections of a Mercurial command need: where the built-in SSH client finds the
 * credentials of a login and keeps the accepted ones.
 */
public interface SshConnectionOptions extends CredentialSource {
}
