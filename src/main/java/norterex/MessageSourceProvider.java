package norterex;

import org.jetbrains.annotations.NotNull;

class MessageSourceProvider implements CommitMessageSource {

    final CommitMessageField page;
    
    MessageSourceProvider(CommitMessageField page) {
        this.page = page;
    }

    @Override
    public boolean isAvailable() {
        // Taking a message from the log is offered only when a commit reference exists.
        return this.page.commitRef!=null;
    }

    @Override
    public String getMessageFor(@NotNull Context pi) {
        CommitMessageFromLogPanel s = new CommitMessageFromLogPanel(Guard.requireNonNull(this.page.commitRef), this.page.repository, pi);
        // Returns null when the log panel is not confirmed; requireNonNull relies on isAvailable
        // being checked first.
        if (!s.isConfirmed()) return null;
        return s.getMessage();
    }

}
