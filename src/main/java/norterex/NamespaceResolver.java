package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the SVN location of a commit in its message, as git-svn does: a last line
 * "git-svn-id: URL@REVISION UUID" names the branch URL, the revision and the repository.
 */
public final class NamespaceResolver implements PathResolver
{
    private static final String PREFIX = "git-svn-id: ";
    /**
     * MULTILINE lets ^ and $ match at every line, and the UUID group is optional.
     */
    private static final Pattern ID_LINE =
        Pattern.compile("^git-svn-id: (\\S+)@(\\d+)(?: (\\S+))?\\s*$", Pattern.MULTILINE);

    /**
     * The message with the location appended as its last line; a message without location is
     * returned unchanged.
     */
    public String resolvePath(String message, SvnLocation location)
    {
        if (location == null)
        {
            return message;
        }
        CommitMetadata metadata = CommitMetadata.of(location);
        StringBuilder result = new StringBuilder(message != null ? message : "");
        int length = result.length();
        // Trailing newlines are cut, so one blank line always separates text and id line. For
        // example, "Fix\n\n" becomes "Fix\n\ngit-svn-id: URL@12 UUID\n".
        while (length > 0 && result.charAt(length - 1) == '\n')
        {
            length--;
        }
        result.setLength(length);
        // An empty or null message gets the id line alone, with no blank line before it.
        if (length > 0)
        {
            result.append("\n\n");
        }
        result.append(PREFIX).append(metadata.getRepositoryRoot()).append('@').append(metadata.getRevision());
        if (metadata.getRepositoryId() != null)
        {
            result.append(' ').append(metadata.getRepositoryId().getId());
        }
        result.append('\n');
        return result.toString();
    }

    /**
     * The location of the last git-svn-id line of the message.
     */
    public CommitMetadata lookupEntry(String message) throws RepositoryException
    {
        Matcher matcher = ID_LINE.matcher(message != null ? message : "");
        String url = null;
        String revision = null;
        String uuid = null;
        // Loops to the end, so the last matching line in the message wins.
        while (matcher.find())
        {
            url = matcher.group(1);
            revision = matcher.group(2);
            uuid = matcher.group(3);
        }
        if (url == null)
        {
            throw new RepositoryException("No git-svn-id found in the commit message.");
        }
        try
        {
            // \d+ admits only digits, so parsing fails only for a revision too large for a long,
            // which is reported as RepositoryException.
            return new CommitMetadata(SvnUrl.parseEncoded(url), Long.parseLong(revision),
                uuid != null ? new RepositoryId(uuid) : null);
        }
        catch (NumberFormatException e)
        {
            throw new RepositoryException("Invalid revision in git-svn-id line: " + revision);
        }
    }
}
