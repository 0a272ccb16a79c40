package norterex;

/**
 * Applies the verified Git and Mercurial paths to the wizard on completion. Either path may be
 * null.
 */
class GitVerificationResult implements InitListener {
    final GitVerifier verifier;

    GitVerificationResult(GitVerifier gitVerifier) {
        this.verifier = gitVerifier;
    }

    public void accept(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.verifier.app.applyExecutables(this.verifier.gitFile, this.verifier.hgFile);
        }
    }
}
