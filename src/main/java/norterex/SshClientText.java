package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the choice between the built-in SSH client and the system's one.
 */
final class SshClientText {

    private SshClientText() {
    }

    @NotNull
    static String getTitle() {
        return "SSH Client";
    }

    @NotNull
    static String getDescription() {
        return "Git can connect to SSH servers through the built-in SSH client or through the SSH client of the system.";
    }

    @NotNull
    static String getFullDescription() {
        // The full description starts with the short one, so any change to getDescription shows in
        // both texts.
        return getDescription() + " The built-in client asks for passwords and passphrases itself and can store them; the system SSH client (such as OpenSSH or Plink) uses its own configuration and key agent.";
    }

    @NotNull
    static String getBuiltinOption() {
        return "Use the built-in SSH client";
    }

    @NotNull
    static String getSystemOption() {
        return "Use the system SSH client";
    }
}
