package norterex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.eclipse.jgit.attributes.AttributeValue;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.WorkingTreeOptions2;

/**
 * Rewrites work tree files whose checked-out content differs from the blob after EOL conversion.
 */
class EolConvertingWriter implements AttributedFileWriter {
	private final FallbackFileWriter writer;
	
	@SuppressWarnings("unchecked")
	public EolConvertingWriter(final Collection filter) {
		this.writer = new FileCollector(filter);
	}
	
	public void write(
			String name,
			FileMode mode,
			ObjectKey id,
			Repository repo,
			WorkingTreeOptions2 wto,
			FileSystemAccess fs,
			EolAttributesCollector eac) 
	{
		writeFile(name, mode, id, repo, wto, fs, writer, eac);
	}

	private static void writeFile(
			final String name,
			final FileMode mode,
			final ObjectKey blobId,
			final Repository repo,
			final WorkingTreeOptions2 wto,
			final FileSystemAccess fs,
			final FallbackFileWriter writer, 
			final EolAttributesCollector eac) 
	{
		try {
			File file = new File(repo.getWorkTree(), name);
			
			// Missing paths and directories are skipped without writing anything.
			if (!file.exists() || !file.isFile())
				return;
			
			/* only executable and regular files are compared */
			if (mode.equals(FileMode.EXECUTABLE_FILE) || mode.equals(FileMode.REGULAR_FILE)) {
				// The raw blob stream is only used for the match test and is closed before any
				// write happens.
				InputStream src = GitUtils.openBlobStream(repo, blobId);
				try {
					if (EolStatusChecker.fileMatches(file, src))
						writeIfChanged(repo, wto, fs, file, writer, eac, blobId);
				} finally {
					src.close();
				}
			}
		} catch (Throwable t) {
			// Rethrows checked exceptions unchanged, because the interface method declares none.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Writes the file only when its bytes differ from the converted blob, so unchanged files keep
	 * their timestamps.
	 */
	private static void writeIfChanged(
			final Repository repo,
			final WorkingTreeOptions2 wto,
			final FileSystemAccess fs, 
			final File file,
			final FallbackFileWriter writer, 
			final EolAttributesCollector eac, 
			final ObjectKey blobId) 
		throws IOException
	{
		boolean upToDate = file.exists() && file.isFile();
		if (upToDate) {
			/* skip if bytes of current file matches */
			BufferedInputStream currentBlobStream = null;
			InputStream newBlobStream = null;
			try {
				currentBlobStream = new BufferedInputStream(new FileInputStream(file));
				// Both streams are closed quietly, so a close failure cannot hide the comparison
				// result.
				newBlobStream = openStream(repo, wto, fs, eac, blobId);
				upToDate = EolStatusChecker.streamsEqual(currentBlobStream, newBlobStream);
			} finally {
				SvnFileUtils.closeQuietly(currentBlobStream);
				SvnFileUtils.closeQuietly(newBlobStream);
			}
		}
		
		if (!upToDate) {
			writer.write(repo, wto, fs, file, eac, blobId);
		}
	}

	private static InputStream openStream(
			Repository repo,
			WorkingTreeOptions2 wto,
			FileSystemAccess fs,
			EolAttributesCollector eac, 
			ObjectKey blobId) 
	{
		return openByAttributes(repo, blobId, wto, fs, eac);
	}

	private static InputStream openByAttributes(
			Repository repo, 
			ObjectKey blobId, 
			WorkingTreeOptions2 wto,
			FileSystemAccess fs, 
			EolAttributesCollector eac) 
	{
		AttributeValue textValue = eac.getTextValue();
		AttributeValue eolValue = eac.getEolValue();
		return convert(repo, blobId, eolValue, textValue, wto, fs);
	}
	
	private static InputStream convert(
			Repository repo, 
			ObjectKey blobId, 
			AttributeValue eolValue,
			AttributeValue textValue, 
			WorkingTreeOptions2 wto, 
			FileSystemAccess fs) 
	{
		// A set "text" attribute always converts; an unset one never does; "auto" converts only
		// non-binary blobs.
		if (textValue == AttributeValue.SET) {
			return openWithEol(repo, blobId, eolValue, wto);
		}
		if (textValue == AttributeValue.UNSET) {
			return openBlob(repo, blobId);
		}
		if (AttributeValue.fromString("auto").equals(textValue)) {
			if (GitUtils.isBinaryBlob(repo, blobId))
				return openBlob(repo, blobId);
			return openWithEol(repo, blobId, eolValue, wto);
		}
		
		/* old style: convert depending on core.autocrlf */
		CoreConfig.AutoCRLF ac = autoCrlf(repo, wto, fs);
		if (ac == CoreConfig.AutoCRLF.FALSE || ac == CoreConfig.AutoCRLF.INPUT) {
			return openBlob(repo, blobId);
		}
		return wrapEol(openBlob(repo, blobId), EolStyle.CRLF);
	}
	
	private static CoreConfig.AutoCRLF autoCrlf(
			Repository repo, 
			WorkingTreeOptions2 wto, 
			FileSystemAccess fs) 
	{
		
		// When fs is given, the autocrlf value comes from the work tree repository and wto is
		// ignored.
		if (fs != null) {
			GitSvnRepository treeRepo = GitSvnRepository.open(repo.getWorkTree(), ConfigScope.DEFAULT, fs);
			if (fs.isSameRepository(treeRepo, "core", "autocrlf")) {
				return CoreConfig.AutoCRLF.TRUE;
			}
			return CoreConfig.AutoCRLF.FALSE;
		}
		return wto.getAutoCRLF();
	}
	
	private static InputStream openBlob(final Repository repo, final ObjectKey blobId) {
		return GitUtils.openBlobStream(repo, blobId);
	}
	
	private static InputStream openWithEol(
			Repository repo, 
			ObjectKey blobId, 
			AttributeValue eolValue, 
			WorkingTreeOptions2 wto) 
	{
		// The EOL attribute takes priority, then the wto setting, then LF.
		EolStyle eol = eolFromAttribute(eolValue);
		if (eol == null) {
			eol = eolFromString(wto.getEOL());
		}
		if (eol == null) {
			eol = EolStyle.LF;
		}
		
		return wrapEol(GitUtils.openBlobStream(repo, blobId), eol);
	}

	private static InputStream wrapEol(InputStream src, EolStyle eol) {
		return new EolTranslatingInputStream(src, eol);
	}

	private static EolStyle eolFromString(final String eolValue) {
		return EolStyle.fromValue(eolValue == null ? null : AttributeValue.fromString(eolValue));
	}

	private static EolStyle eolFromAttribute(
			AttributeValue attr) 
	{
		// A null or unset eol attribute gives null so the caller tries the next fallback.
		if (attr == null || attr == AttributeValue.UNSET) {
			return null;
		} else if (attr == AttributeValue.SET){
			return EolStyle.LF;
		}
		return EolStyle.fromValue(attr);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
