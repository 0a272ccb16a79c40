package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a repository as jobs change them: Git remotes through "git remote", the URL of a
 * git-svn svn-remote through the repository configuration. Run with the session's Git executable
 * in the working tree; a command that fails throws with Git's error output.
 */
final class GitRemoteCommands {
    @NotNull
    private final GitCommandFactory commands;
    @NotNull
    private final File workTree;

    GitRemoteCommands(@NotNull GitCommandFactory commands, @NotNull File workTree) {
        this.commands = commands;
        this.workTree = workTree;
    }

    @SneakyThrows
    public void add(@NotNull String name, @NotNull Object url, @NotNull CommandOptions options) {
        run("Adding the remote '" + name + "' failed.", "remote", "add", name, url.toString());
    }

    @SneakyThrows
    public void remove(@NotNull String name, @NotNull CommandOptions options) {
        run("Removing the remote '" + name + "' failed.", "remote", "rm", name);
    }

    @SneakyThrows
    public void setUrl(@NotNull String name, @NotNull Object url, @NotNull CommandOptions options) {
        run("Changing the URL of the remote '" + name + "' failed.", "remote", "set-url", name, url.toString());
    }

    /**
     * Points the svn-remote of git-svn at the URL.
     */
    @SneakyThrows
    public void setUrl(@NotNull RepositoryType svnRemote, @NotNull Object url, @NotNull CommandOptions options) {
        // Writes svn-remote.<name>.url in the repository configuration. For example, name svn runs
        // "git config svn-remote.svn.url <url>".
        run("Changing the URL of the svn-remote '" + svnRemote.getName() + "' failed.",
                "config", "svn-remote." + svnRemote.getName() + ".url", url.toString());
    }

    @SneakyThrows
    public void rename(@NotNull String oldName, @NotNull String newName, @NotNull Object options) {
        run("Renaming the remote '" + oldName + "' failed.", "remote", "rename", oldName, newName);
    }

    /**
     * Fetches from the remote ("git fetch"), the refspecs given or else those configured; with
     * prune, remote-tracking branches that the remote no longer has are deleted. Git's output goes
     * to the listener.
     */
    @SneakyThrows
    public void update(@NotNull String remote, @Nullable List refSpecs, boolean prune, @NotNull MessageListener output,
                       @NotNull ProgressReporter progress) {
        progress.setMessage("Fetching from " + remote);
        List<String> arguments = new ArrayList<String>();
        arguments.add("fetch");
        // --prune goes before the remote, and refspecs go after it: "fetch --prune origin
        // spec...".
        if (prune) {
            arguments.add("--prune");
        }
        arguments.add(remote);
        if (refSpecs != null) {
            for (Object spec : refSpecs) {
                arguments.add(String.valueOf(spec));
            }
        }
        // On a non-zero exit, run throws before any output reaches the listener.
        GitCommandRunner runner = run("Fetching from '" + remote + "' failed.", arguments.toArray(new String[0]));
        String text = runner.getOutput();
        if (text != null) {
            // Splits on LF or CRLF and skips empty lines, so the listener gets only lines with
            // text.
            for (String line : text.split("\\r?\\n")) {
                if (line.length() > 0) {
                    output.onMessage(line);
                }
            }
        }
    }

    private GitCommandRunner run(@NotNull String failure, @NotNull String... arguments) throws OperationException {
        List<String> list = new ArrayList<String>(Arrays.asList(arguments));
        GitCommandRunner runner;
        try {
            runner = commands.newRunner(workTree, list);
        } catch (IOException e) {
            throw new OperationException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers up the stack still see it.
            Thread.currentThread().interrupt();
            throw new OperationException(e);
        }
        // Only the exit code decides failure; Git's error output goes into the exception.
        if (runner.getExitCode() != 0) {
            throw new OperationException(failure, runner.getError());
        }
        return runner;
    }
}
