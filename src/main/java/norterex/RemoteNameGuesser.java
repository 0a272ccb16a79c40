package norterex;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Suggests a remote name in the name field from the URL typed in, skipping names already in use.
 */
final class RemoteNameGuesser {

    /**
     * Captures the last path segment, ignoring one trailing slash; the lazy group keeps that slash
     * out, e.g. "/a/b/repo/" gives "repo".
     */
    private static final Pattern REPO_NAME_PATTERN = Pattern.compile(".*/([^/]+?)/?");

    private final TextEntryField urlField;
    private final TextEntryField nameField;
    private final Set existingNames;
    private String remoteName;

    public static void attach(TextEntryField urlField, TextEntryField nameField, Set existingNames) {
        if (urlField == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (nameField == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        new RemoteNameGuesser(urlField, nameField, existingNames);
    }

    private RemoteNameGuesser(TextEntryField urlField, TextEntryField nameField, Set existingNames) {
        if (urlField == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (nameField == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (existingNames == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        this.urlField = urlField;
        this.nameField = nameField;
        this.existingNames = existingNames;
        this.initialize();
    }

    private void initialize() {
        // If "origin" is free it is set once and no URL listener is added, so later URL edits
        // never change the name.
        if (!existingNames.contains("origin")) {
            this.setRemoteName("origin");
            return;
        }
        // Otherwise the guess is kept in step with the URL from here on.
        this.urlField.apply();
        this.urlField.addListener(new UrlChangeListener(this));
    }

    /**
     * A guess may overwrite the field only when it is empty, still holds the last auto-set name,
     * or already equals the guess, so a name the user typed is kept.
     */
    final boolean canUseName(String candidate) {
        String value = this.nameField.getValue();
        if (value == null) {
            return true;
        }
        if (Equality.equal(this.remoteName, value)) {
            return true;
        }
        return Equality.equal(value, candidate);
    }

    final void setRemoteName(String name) {
        this.nameField.setText(name);
        this.remoteName = name;
    }

    final String guessRemoteName() {
        // Built on the parsed host when there is one, else on the last path segment.
        String url = this.urlField.requireText();
        int colonPos;
        int start;
        String guessed;
        RemoteUrl remoteUrl = RemoteUrl.parse(url);
        String host = remoteUrl.getHost();
        if (host != null) {
            String trimmedHost = host;
            if (trimmedHost.startsWith("www.")) {
                trimmedHost = trimmedHost.substring("www.".length());
            }
            // Any user info before '@' is dropped, as is a port after ':'. With no '@', start is
            // -1 and the substring starts at 0. Example: "git@host:22" gives "host".
            start = trimmedHost.indexOf('@');
            colonPos = trimmedHost.indexOf(':', start);
            if (colonPos < 0) {
                colonPos = trimmedHost.length();
            }
            guessed = trimmedHost.substring(start + 1, colonPos);
        } else {
            Matcher m = REPO_NAME_PATTERN.matcher(url.replace('\\', '/'));
            guessed = m.matches() ? m.group(1) : null;
        }
        // A null result means no usable guess, also when the guess clashes with an existing
        // remote.
        if (guessed == null || this.existingNames.contains(guessed)) {
            return null;
        }
        return guessed;
    }

}
