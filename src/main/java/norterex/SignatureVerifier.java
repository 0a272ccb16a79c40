package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Verify a signed features file and collect its values.
 */
public final class SignatureVerifier
{
    /**
	 * Return the key of the signature entry in a features file.
	 * 
	 * @return The key of the signature entry
	 */
	public static String signatureTag()
	{
		return "Signature";
	}
	
	/**
	 * Return the key of the alternative signature entry.
	 * 
	 * @return The key of the alternative signature entry
	*/
	public static String getAuxTag()
	{
		// parseSignedFile treats lines with this key exactly like signatureTag lines.
		return "java.awt.event.KeyEvent".substring(15,18);
	}
	
	/**
	 * Copy the leading bytes of the digest into an array of the given number
	 * of bytes, then clear the top bit of the first byte and set the bit
	 * below it.
	 */
	public static byte[] truncateDigest(MessageDigest d, int bits)
	{
		// The result has exactly bits bytes. Extra digest bytes are dropped, and a shorter digest
		// leaves trailing zeros.
		byte[] signature = new byte[bits];
		byte[] digest = d.digest();
		int words = Math.min(signature.length, digest.length);
		for (int i = 0; i<words; ++i)
			signature[i] = digest[i];
		// For example, a first byte of 0x85 becomes 0x05 and then 0x45.
		signature[0] &= Byte.MAX_VALUE;
		signature[0] |= 1<<6;
		return signature;
	}

	/**
	 * Compare the bytes of a BaseNumberCodec to the truncated digest bytes of a
	 * MessageDigest.
	 * 
	 * @throws InvalidEncodingException
	 *		The bytes do not match
	 */
	public static void verifyDigest(BaseNumberCodec tw, MessageDigest m) throws InvalidEncodingException
	{
		// value must have exactly the 16 truncated digest bytes, compared one by one.
		byte[] value = tw.toByteArray();
		byte[] digest = truncateDigest(m, 16);
		if (value.length != digest.length)
			throw new InvalidEncodingException();
		for (int i = 0, l = digest.length; i<l; ++i)
			if (value[i] != digest[i])
				throw new InvalidEncodingException();
	}

	/** 
	 * Create a new instance of the MessageDigest used for signatures
     * 
     * @throws EncodingException If the digest algorithm is not available
	 */	
	public static MessageDigest newDigest() throws EncodingException
	{
		try {
			// If the algorithm is unavailable, EncodingException is thrown.
			return MessageDigest.getInstance("byte".substring(0, 3).replace('b', 'S').replace('y', 'H')
					.replace('t', 'A'));
		}
		catch (NoSuchAlgorithmException ex) {
			throw new EncodingException(ex);
		}
	}

	/**
	 * Read a signed features file, verify its signature and return the
	 * feature values.
	 * 
	 * When a signature is required, the signature is taken from the trailing
	 * lines without a key (lines of 80 characters); otherwise it is taken from
	 * the signature entry. The signature is checked with the public key.
	 * 
	 * @param in Stream from which we should read our features file
	 * @throws InvalidEncodingException The signature is missing or does not match
	 * @throws EncodingException The input cannot be read or decoded
	 */
	public ConfigStore parseSignedFile(InputStream in)
		throws EncodingException
	{
		// formerAuth covers unkeyed lines and ordinary keyed lines; laterAuth covers ordinary
		// keyed lines only. requireSignature decides which one is checked.
		final MessageDigest
			formerAuth = newDigest(),
			laterAuth = newDigest();
		final ConfigStore features = new ConfigStore();
		final String
			authKey = signatureTag(),
			authKey2 = getAuxTag();

		StringBuilder priorSignature = new StringBuilder();
		BaseNumberCodec auth1=null;
		try {
			BufferedReader reader = openDecodedReader(in);
			for (String line=reader.readLine(); line!=null; line=reader.readLine())
			{
				final int equals = line.indexOf('=');
				if (equals < 0)
				{
					// Any unkeyed line not 80 characters long starts the run again, so only the
					// last unbroken run of 80-character lines counts.
					if (line.length() != 80)
					{
						priorSignature = new StringBuilder();
					}
					else
					{
						// Collect full-width signature lines
						priorSignature.append(line);
					}
					
					// Unkeyed lines, signature lines included, go into formerAuth only.
					updateDigest(line, formerAuth);
				}
				else
				{
					// A keyed line ends any signature run before it.
					priorSignature = new StringBuilder();
					
					String key = line.substring(0, equals);
					// Split at the first '=', so a value may itself contain '='.
					String value = line.substring(equals+1);
					
					// Signature entries are kept out of both digests and out of features; a later
					// one replaces an earlier one.
					if (key.equals(authKey) || key.equals(authKey2))
						auth1 = BaseNumberCodec.parse(value);
					else
					{
						updateDigest(line, formerAuth);
						updateDigest(line, laterAuth);
						
						features.putValue(key, value);
					}
				}
			}
		}
		catch (IOException ex) { throw new EncodingException(ex); }

		if (this.requireSignature && priorSignature.length() > 0)
		{
			String runningSignature = priorSignature.toString();
			runningSignature = StringUtil.trimChars(runningSignature, "0", false, true);
			BaseNumberCodec auth2 = BaseNumberCodec.parseCompact(runningSignature);
			// The collected signature raised to exponent modulo modulus must reproduce the 16
			// leading bytes of laterAuth.
			verifyDigest(BaseNumberCodec.of(auth2.getValue().modPow(exponent.getValue(), modulus.getValue())), laterAuth);
			features.setTo(auth2);
		}
		else if (!this.requireSignature && auth1 != null)
		{
			// The signature entry raised to exponent modulo modulus must reproduce the 16 leading
			// bytes of formerAuth.
			verifyDigest(BaseNumberCodec.of(auth1.getValue().modPow(exponent.getValue(), modulus.getValue())), formerAuth);
			features.setFrom(auth1);
		}
		else
		{
			// Reached when the mode in use finds no signature, for example when one is required
			// but no 80-character run ends the file.
			throw new InvalidEncodingException();
		}
		
		return features;
	}
	
	/**
	 * Get the file format version from a leading "Format=" line, or return 1
	 * if no format is indicated.
	 * 
	 * @param bytes 
	 * 			Contents of the feature file. 
	 * 
	 * @return The file's format version
 	 */
	private static int detectFormatVersion(byte[] bytes)
	{
		// Fewer than 8 bytes cannot hold "Format=" plus a digit. The Format line is later read as
		// an ordinary key/value line.
		if (bytes.length < 8)
			return 1;
		
		// "Format=2" gives 2 - 0 = 2; any version other than 1 selects UTF-8.
		if (!new String(bytes, 0, 7).equals("Format="))
			return 1;
		else
			return bytes[7]-'0';
	}
	
	public static BufferedReader openReader(byte[] xbytes, String format)
	{
		try {
			FilteredLineReader in = new FilteredLineReader(new InputStreamReader(
								new ByteArrayInputStream(xbytes), format));
			// Comment, blank and padded lines are removed before parsing, so they never reach a
			// digest, and line widths are measured after trimming.
			in.setCommentPrefix("#");
			in.setSkipBlank(true);
			in.setTrimLines(true);
			return in;
		}
		catch (UnsupportedEncodingException e)
		{
			// An unsupported charset name is rethrown unchecked.
			throw new MissingNodeException(e);
		}
	}
	
	/**
	 * Open a BufferedReader to process the specified stream. The stream will be
	 * read completely and processed in accordance with our formatting rules
	 * for feature files.
	 * 
	 * @param input
	 *            Contents of the feature file
	 * 
	 * @return A BufferedReader from which we can read its contents
	 * 	
	 * @throws IOException
	 *             If the input cannot be read
	 */
	public static BufferedReader openDecodedReader(InputStream input) throws IOException
	{
		ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
		// The whole input is read first because the charset depends on its leading bytes.
		copyStream(input, rawBytes);
		
		byte[] data = rawBytes.toByteArray();
		return openReader(data, detectCharset(data));
	}
	
	/**
	 * Detect the charset used for the key/value pair text, based on its format.
	 * 
	 * @param bytes
	 *            Contents of the feature file
	 */
	public static String detectCharset(byte[] bytes)
	{
		return charsetName(detectFormatVersion(bytes));
	}

	/**
	 * Add the Cp1252 bytes of a line to the message digest.
	 * 
	 * @param text
	 *            Feature string to be added
	 * @param digest
	 *            Message digest to be updated
	 * 
	 * @throws EncodingException If the Cp1252 encoding is not available
	 */
	public static void updateDigest(String text, MessageDigest digest)
	throws EncodingException
	{
		byte[] bytes;
		try {
			// Fixed encoding, so the digest does not depend on the platform
			bytes = text.getBytes("Cp1252");
		}
		catch (UnsupportedEncodingException e) {
			throw new EncodingException(e);
		}
		digest.update(bytes);
	}
	

    /** A more general stream copy method */
    public static void copyStream(InputStream source, OutputStream dest) throws IOException
    {
        try {
            byte[] buf = new byte[64 * 1024];
            // Copies until read returns 0 or -1. dest is flushed even if a read fails, and source
            // is left open.
            int rc = source.read(buf);
            while (rc > 0) {
                dest.write(buf, 0, rc);
                rc = source.read(buf);
            }
        }
        finally {
            dest.flush();
        }
    }
	
	// Charset for the file format version
	private static String charsetName(int version)
	{
		return version == 1? "ISO-8859-1": "UTF-8";
	}

	private final boolean requireSignature;
	private final BaseNumberCodec modulus;
	private final BaseNumberCodec exponent;
	
	public SignatureVerifier(BaseNumberCodec modulus, BaseNumberCodec exponent, boolean requireSignature)
	{
	    // The messages name parameters by position: 0 is modulus, 1 is exponent.
	    if (modulus == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	    if (exponent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		this.modulus = modulus;
		this.exponent = exponent;
		this.requireSignature = requireSignature;
	}
}
