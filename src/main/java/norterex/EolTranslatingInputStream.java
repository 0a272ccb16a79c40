package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.internal.wc.admin.SVNTranslatorInputStream;

/**
 * Rewrites every line ending to LF, or to CRLF for any other style, without keyword expansion.
 */
public class EolTranslatingInputStream extends InputStream {
	private final SVNTranslatorInputStream in;
	
	public EolTranslatingInputStream(final InputStream in, final EolStyle eol) {
		// Repair mode normalises mixed endings instead of failing on them.
		this.in = new SVNTranslatorInputStream(
			in, 
			(eol == EolStyle.LF) 
				? SVNProperty.EOL_LF_BYTES 
				: SVNProperty.EOL_CRLF_BYTES, 
			true /* repair eols */, 
			null,  /* no keywords */
			true /* expand */);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}
	
	@Override
	public int read(byte[] buf) throws IOException {
		return in.read(buf);
	}
	
	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		return in.read(buf, off, len);
	}
	
	@Override
	public void close() throws IOException {
		in.close();
	}
}
