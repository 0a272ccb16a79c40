package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pushes refs with "git push --porcelain" and reads git's report: each ref line is
 * "flag TAB source:destination TAB summary", where "!" marks a rejected ref and "=" one that was
 * up to date. Other lines of the report, and what git writes to stderr, are the server's
 * messages.
 */
public class PushExecutor extends AbstractCommandRunner {
    private String remote;
    private List refSpecs;
    private boolean force;
    /**
     * Starts empty, and setLastError turns null into empty, so the stderr loop and the failure
     * message never see null.
     */
    private String errors = "";

    public PushExecutor(GitCommandFactory executor, File directory) {
        super(executor, directory);
    }

    public PushResult push(PushStrategy strategy, List refSpecs, boolean force, MessageListener output, ProgressReporter progress)
        throws OperationException {
        this.remote = strategy.getRemote();
        this.refSpecs = refSpecs;
        this.force = force;
        progress.setMessage("Pushing to " + remote);
        int exitCode;
        try {
            exitCode = execute(false);
        } catch (Exception ex) {
            // The runner passes on what starting git throws, undeclared.
            throw new OperationException("Push to '" + remote + "' failed.", ex);
        }

        Set rejected = new HashSet();
        Map pushed = new HashMap();
        List messages = new ArrayList();
        boolean refsReported = false;
        // A missing report is read as empty, which yields one empty line that adds nothing.
        String report = getLastOutput() != null ? getLastOutput() : "";
        for (String line : report.split("\n")) {
            String[] parts = line.split("\t");
            // A ref line has at least three tab-separated fields, a one-character flag and a
            // colon. Example: a space flag, then "refs/heads/main:refs/heads/main", then
            // "1a2b3c4..5d6e7f8".
            if (parts.length >= 3 && parts[0].length() == 1 && parts[1].indexOf(':') >= 0) {
                refsReported = true;
                char flag = parts[0].charAt(0);
                // Only the part after the first colon counts: for "refs/heads/a:refs/heads/b" the
                // destination is "refs/heads/b".
                String destination = parts[1].substring(parts[1].indexOf(':') + 1);
                Revision revision = revisionOf(destination);
                if (flag == '!') {
                    rejected.add(revision);
                } else if (flag != '=') {
                    // Every other flag (fast-forward, forced, new, deleted) counts as pushed, with
                    // git's summary as the value. A second line for the same revision replaces the
                    // first.
                    pushed.put(revision, parts[2]);
                }
            } else if (line.trim().length() > 0 && !line.startsWith("To ") && !line.equals("Done")) {
                // Skips blank lines, git's "To <url>" line and the closing "Done"; what remains
                // are server messages, trimmed.
                messages.add(line.trim());
            }
        }
        // stderr lines reach the listener before any failure is thrown, so the user sees them even
        // when the push fails.
        for (String line : errors.split("\n")) {
            if (line.trim().length() > 0) {
                output.onMessage(line.trim());
            }
        }
        // Without any ref line git failed before it could push anything, for example when the
        // remote can't be reached.
        if (exitCode != 0 && !refsReported) {
            throw new OperationException("Push to '" + remote + "' failed.", errors.trim());
        }
        // A non-zero exit with ref lines is no exception here; the caller finds the rejections in
        // the result.
        return new PushResult(rejected, pushed, messages);
    }

    @Override
    public void setLastError(String error) {
        super.setLastError(error);
        // push() reads this after execute returns, so it must hold the stderr of the last run.
        errors = error != null ? error : "";
    }

    @Override
    protected String getToolName() {
        return "push";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        // Options come before the remote and the specs after it, as "git push [options] remote
        // refspec..." expects.
        arguments.add("--porcelain");
        if (force) {
            arguments.add("--force");
        }
        arguments.add(remote);
        // Null refSpecs, or only empty specs, leave the remote as the last argument.
        if (refSpecs != null) {
            for (Object refSpec : refSpecs) {
                String spec = refSpec.toString();
                // The empty spec pushes what git pushes by default.
                if (spec.length() > 0) {
                    arguments.add(spec);
                }
            }
        }
        return request;
    }

    /**
     * A pushed branch is reported as the remote-tracking branch it updates, other refs (tags) by
     * their own name.
     */
    private Revision revisionOf(String destination) {
        if (destination.startsWith("refs/heads/")) {
            // For example, "refs/heads/main" pushed to "origin" becomes the "main" remote-tracking
            // branch of "origin".
            return NodeCacheView.ofRemote(remote, destination.substring("refs/heads/".length()));
        }
        return NodeCacheView.ofRef(destination);
    }
}
