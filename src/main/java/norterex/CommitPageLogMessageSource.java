package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers a message taken from the log panel for the page's amend commit; getMessageFor expects
 * isAvailable to have returned true.
 */
class CommitPageLogMessageSource implements CommitMessageSource {

    final CommitPage page;
    
    CommitPageLogMessageSource(CommitPage page) {
        this.page = page;
    }

    @Override
    public boolean isAvailable() {
        // Taking a message from the log is offered only when an amend commit exists.
        return this.page.amendCommit!=null;
    }

    @Override
    public String getMessageFor(@NotNull Context pi) {
        CommitMessageFromLogPanel s = new CommitMessageFromLogPanel(Guard.requireNonNull(this.page.amendCommit), this.page.repository, pi);
        // Returns null when the log panel is not confirmed; requireNonNull relies on isAvailable
        // being checked first.
        if (!s.isConfirmed()) return null;
        return s.getMessage();
    }

}
