package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens an email client using the <code>mailto:</code> URI scheme.
 */
public abstract class MailtoAction extends UiAction {
    private static final LogSink log = LogManager.getLogSink("q.openEmailClientAction");

    private final ProcessListener target;

    /**
     * @param target passed on when the mail is sent on Linux
     */
    public MailtoAction(@NotNull ProcessListener target) {
        super();

        this.target = target;
    }

    /**
     * Builds a <code>mailto:</code> URI from recipient, subject and body
     * and hands the mail over to the platform's email client.
     */
    @Override
    protected void execute() {
        // A body is added only when there is a subject, because "&BODY" needs the preceding "?".
        StringBuilder sb = new StringBuilder();

        sb.append("mailto:");
        sb.append(getRecipient());

        String subject = getSubject();

        if (subject != null) {
            sb.append("?SUBJECT=");
            sb.append(StringUtil.urlEncode(subject));

            String body = getBody();

            if (!StringUtil.isEmpty(body)) {
                sb.append("&BODY=");
                sb.append(StringUtil.urlEncode(body));
            }
        }

        // Linux does not use the URI; it passes the raw fields, attachment and target to the
        // helper. Only this path sends getAttachment.
        if (Platform.isLinux()) {
            try {
                LinuxCommands.sendEmail(getRecipient(),
                                        getSubject(),
                                        getBody(),
                                        getAttachment(),
                                        target);
            }
            catch (IOException e) {
                log.error(e);
            }
        } else if (Platform.isMac()) {
            Guard.require(Platform.isMac());

            try {
                // On macOS, the URI is passed to the open command as one argument.
                Runtime
                .getRuntime()
                .exec(new String[] {"/usr/bin/open", sb.toString()});
            }
            catch (IOException e) {
                log.error(e);
            }
        } else {
            // On other platforms, the URI goes to SWT's Program, and a failure to launch is only
            // logged.
            if (!Program.launch(sb.toString())) {
                UpdateLog.logError("show error dialog");
            }
        }
    }

    /**
     * Gets the email recipient.
     */
    protected abstract String getRecipient();

    /**
     * Gets the email subject, or <code>null</code>.<br><br>
     *
     * Do not URL-encode this string!
     */
    protected abstract String getSubject();

    /**
     * Gets the email body, or <code>null</code>. The default
     * implementation returns <code>null</code>.<br><br>
     *
     * Do not URL-encode this string!
     */
    @Nullable protected String getBody() {
        return null;
    }

    /**
     * Gets a file that should be attached to the mail, or
     * <code>null</code>. The default implementation returns
     * <code>null</code>.
     */
    @Nullable protected File getAttachment() {
        return null;
    }
}
