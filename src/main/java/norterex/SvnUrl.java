package norterex;

import java.io.File;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Wraps SVNURL. Every SVNException is rethrown as RepositoryException, unchecked through
 * SneakyThrows.
 */
public class SvnUrl {
	private final SVNURL url;

	@NotNull
	@SneakyThrows
	public static SvnUrl parseDecoded(@NotNull String value) throws RepositoryException {
		try {
			return new SvnUrl(SVNURL.parseURIDecoded(value));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	@NotNull
	@SneakyThrows
	public static SvnUrl parseEncoded(@NotNull String value) {
		try {
			return new SvnUrl(SVNURL.parseURIEncoded(value));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	@NotNull
	@SneakyThrows
	public static SvnUrl fromFile(@NotNull File file) {
		try {
			return new SvnUrl(SVNURL.fromFile(file));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	@NotNull
	public static SvnUrl wrap(@NotNull SVNURL svnUrl) {
		return new SvnUrl(svnUrl);
	}

	@NotNull
	public static SvnUrl of(@NotNull SVNURL svnUrl) {
		return wrap(svnUrl);
	}

	@NotNull
	public static SvnUrl fromSvnUrl(@NotNull SVNURL svnUrl) {
		return wrap(svnUrl);
	}

	/**
	 * Reads a URL as typed or stored: characters that need encoding are encoded, escapes are kept.
	 */
	@NotNull
	public static SvnUrl of(@NotNull String value) {
		return parseEncoded(value);
	}

	@NotNull
	public static SvnUrl parse(@NotNull String value) {
		return parseEncoded(value);
	}

	@NotNull
	@SneakyThrows
	public static SvnUrl create(@NotNull String protocol, String userInfo, String host, int port, String path, boolean isDecoded) {
		// Empty path and host are passed to SVNURL as null.
		if (path != null && path.length() == 0)
			path = null;
		if (host != null && host.length() == 0)
			host = null;

		try {
			return wrap(SVNURL.create(protocol, userInfo, host, port, path, isDecoded));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	/**
	 * Compares port, host and protocol only; path and user info are ignored. A null host matches
	 * only a null host.
	 */
	static boolean isSameLocation(SvnUrl a, SvnUrl b) {
		if (a.getPort() != b.getPort())
			return false;

		if (a.getHost() == null) {
			if (b.getHost() != null)
				return false;
		} else if (!CompareUtils.areEqual(a.getHost(), b.getHost()))
			return false;

		if (!a.getProtocol().equals(b.getProtocol()))
			return false;

		return true;
	}

	@Nullable
	@SneakyThrows
	public static SvnUrl relocate(SvnUrl test, SvnUrl oldBase, SvnUrl newBase) {
		if (!isSameLocation(oldBase, test))
			return null;

		final String rootPath = oldBase.getPath();
		final String testPath = test.getPath();
		final String commonPathAncestor = SVNPathUtil.getCommonPathAncestor(rootPath, testPath);

		final String relPath = testPath.substring(commonPathAncestor.length());
		final String absPath = rootPath.substring(commonPathAncestor.length());

		final String newPath = newBase.getPath();
		if (!newPath.endsWith(relPath))
			return null;

		final String rootUrl = newPath.substring(0, newPath.length() - relPath.length());

		final StringBuilder builder = new StringBuilder();
		builder.append(rootUrl);
		// Keeps exactly one slash between the root and the remainder.
		if (!rootUrl.endsWith("/") && !absPath.startsWith("/"))
			builder.append("/");
		builder.append(absPath);

		final SVNURL svnUrl = newBase.url;
		try {
			// Protocol, user info, host and port come from newBase; -1 means no explicit port.
			return new SvnUrl(SVNURL.create(svnUrl.getProtocol(), svnUrl.getUserInfo(), svnUrl.getHost(),
						   svnUrl.hasPort() ? svnUrl.getPort() : -1, builder.toString(), false));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	private SvnUrl(@NotNull SVNURL url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url.toString();
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// An exact class match is required, so subclass instances are never equal.
		if (other == null || other.getClass() != getClass())
			return false;

		return url.equals(((SvnUrl) other).url);
	}

	public String getHost() {
		return url.getHost();
	}

	/**
	 * Returns the part of the user info before the first colon, or all of it when there is none.
	 */
	public String getUser() {
		final String userInfo = url.getUserInfo();
		if (userInfo == null)
			return null;

		final int colonPosition = userInfo.indexOf(':');
		if (colonPosition == -1)
			return userInfo;
		else
			return userInfo.substring(0, colonPosition);
	}

	@NotNull
	public String getPath() {
		return url.getPath();
	}

	@NotNull
	public String getProtocol() {
		return url.getProtocol();
	}

	public int getPort() {
		return url.getPort();
	}

	public String getUserInfo() {
		return url.getUserInfo();
	}

	public boolean hasPort() {
		return url.hasPort();
	}

	@NotNull
	public SVNURL getSvnUrl() {
		return url;
	}

	@NotNull
	public SvnUrl appendPathChecked(@Nullable String path) {
		return appendPath(path, false);
	}

	/**
	 * The URL of a plain (not URL-encoded) path below this one.
	 */
	@NotNull
	public SvnUrl appendPath(@Nullable String path) throws RepositoryException {
		return appendPath(path, true);
	}

	@NotNull
	@SneakyThrows
	public SvnUrl appendPath(@Nullable String path, boolean isDecoded) {
		try {
			return new SvnUrl(url.appendPath(path, isDecoded));
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	@Nullable
	@SneakyThrows
	public SvnUrl removePathTail() {
		final String path = getPath();
		// Returns null for an empty path and for a file URL whose parent path would be empty.
		final String newPath = path.length() == 0 ? null : SVNPathUtil.removeTail(path);
		if (newPath == null || "file".equals(getProtocol()) && newPath.length() == 0)
			return null;

		try {
			return new SvnUrl(url.removePathTail());
		} catch (SVNException e) {
			throw new RepositoryException(e);
		}
	}

	@NotNull
	public SvnUrl withoutUserInfo() {
		// The path from getPath is passed back as decoded.
		return create(getProtocol(), null, getHost(), hasPort() ? getPort() : -1, getPath(), true);
	}

	public static boolean isUrl(String url) {
		return SVNPathUtil.isURL(url);
	}

	public String getDecodedString() {
		return url.toDecodedString();
	}

	@NotNull
	public String asString() {
		return url.toString();
	}

	/**
	 * The URL as text, with its path decoded or URI-encoded.
	 */
	@NotNull
	public String format(boolean decoded) {
		return decoded ? url.toDecodedString() : url.toString();
	}

	/**
	 * The URL as shown to the user, with a decoded path.
	 */
	@NotNull
	public String getDisplayName() {
		return url.toDecodedString();
	}

	@NotNull
	public String getScheme() {
		return url.getProtocol();
	}

	@NotNull
	public SVNURL getUrl() {
		return url;
	}

	@NotNull
	public SVNURL toSvnKitUrl() {
		return url;
	}

	/**
	 * The URL one path segment up, or null at the top.
	 */
	@Nullable
	public SvnUrl getParent() {
		return removePathTail();
	}

	/**
	 * The protocol, host and port of the URL, without user info and path; URLs of one server share
	 * it.
	 */
	@NotNull
	public String getRoot() {
		final StringBuilder builder = new StringBuilder();
		builder.append(getProtocol()).append("://");
		if (getHost() != null)
			builder.append(getHost());
		if (hasPort())
			builder.append(':').append(getPort());
		return builder.toString();
	}

	/**
	 * The URL of a path below this one; leading slashes of the path are ignored, and an empty path
	 * gives this URL.
	 */
	@NotNull
	public SvnUrl resolve(@NotNull String path, boolean isDecoded) {
		int start = 0;
		while (start < path.length() && path.charAt(start) == '/')
			start++;
		if (start == path.length())
			return this;
		return appendPath(path.substring(start), isDecoded);
	}

	/**
	 * The URL of a path of the repository below this root URL.
	 */
	@NotNull
	public SvnUrl getRepositoryForPath(@NotNull String path, boolean isDecoded) {
		return resolve(path, isDecoded);
	}
}
