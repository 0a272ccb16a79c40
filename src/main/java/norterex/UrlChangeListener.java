package norterex;

/**
 * Keeps the remote name guess in step with URL edits.
 */
class UrlChangeListener implements ControlChangeListener {

    final RemoteNameGuesser guesser;

    UrlChangeListener(RemoteNameGuesser guesser) {
        this.guesser = guesser;
    }

    public void onChanged(BaseControl widget) {
        if (widget == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        String guessed = this.guesser.guessRemoteName();
        // The guess may be null; canUseName decides whether it may replace the field's current
        // value.
        if (this.guesser.canUseName(guessed)) {
            this.guesser.setRemoteName(guessed);
        }
    }

}
