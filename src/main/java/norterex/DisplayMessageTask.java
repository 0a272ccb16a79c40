package norterex;

import org.jetbrains.annotations.NotNull;

final class DisplayMessageTask extends UiAction {
    @NotNull
    private final CommitMessageHistory history;
    @NotNull
    private final TextItemBase editor;
    @NotNull
    private final String message;

    /**
     * Display the commit message when selected.
     *
     * @param message the commit message
     * @param editor  the editor component
     * @param history the commit message history
     */
    public DisplayMessageTask(@NotNull String message, @NotNull TextItemBase editor,
                              @NotNull CommitMessageHistory history) {
        this.message = message;
        this.editor = editor;
        this.history = history;

        // Newlines become spaces so a multi-line message fits a one-line label; over 30 chars it
        // is cut to 30 plus "...", e.g. a 45-char message yields a 33-char label.
        String label = message.replace('\n', ' ');
        if (label.length() > 30) {
            label = label.substring(0, 30) + "...";
        }
        setLabel(label);
    }

    @Override
    protected void execute() {
        // Setting the history's current message comes before focusing, so the editor already shows
        // the chosen text when it gains focus.
        history.setCurrentMessage(message);
        editor.focus();
    }
}
