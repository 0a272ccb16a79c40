package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a helper class that splits lines from an input stream. A line ends
 * with a single CR, a single LF or the two-byte sequence CR LF.
 */
final class LineSplitter
{
	/**
	 * null keeps line breaks as read, an empty array drops them, and anything else replaces each
	 * break.
	 */
	private final byte[] terminator;
	
	/**
	 * Holds only the current line. It doubles when full, never shrinks, and is reused across
	 * calls.
	 */
	private byte[] buffer;

	/**
	 * Construct a new LineSplitter instance. The default internal buffer
	 * allocation is 8k. You can increase this to expedite handling of long
	 * lines by using a constructor that specifies the initial size directly.
	 */
	public LineSplitter(byte[] terminator)
	{
		this(8192, terminator);
	}
	
	/**
	 * Construct a new LineSplitter instance and specify the desired initial
	 * internal buffer size. The default size is 8k (8192 bytes.)
	 * 
	 * @param bufferSize
	 *            Initial internal buffer size
	 */
	public LineSplitter(int bufferSize, byte[] terminator)
	{
		this.terminator = terminator;
		this.buffer = new byte[bufferSize];
	}
	
	/**
	 * Read a sequence of lines from an input stream and add them to the output
	 * store. The input stream is buffered and closed by this method.
	 *
     * @param inputStream
	 *            An InputStream from which to read lines.
	 * @throws IOException
	 *             If there is a problem reading from the input stream
	 */
	public void splitLines(InputStream inputStream, LineStore output)
	throws IOException
	{
		InputStream bin = new BufferedInputStream(inputStream);
		
		try {
    		// A byte read after a CR that was not LF, kept to start the next line; -1 means there
    		// is none.
    		int pending = -1;
    		// Offset of the current line in the input, break bytes included; for "ab\r\ncd" the
    		// second line starts at 4.
    		int lineStart = 0;
    		int bufferPos = 0;
    		int ch;
    		do {
    			// Take the byte left over after a CR, or read the next one.
    			ch = pending;
    			if (ch != -1) {
    				pending = -1;
    			}
    			else {
    				ch = bin.read();
    			}
    			
    			// Copy this byte to our buffer
    			if (ch != -1) {
    				appendByte(bufferPos, (byte)(ch & 0xff));
    				++bufferPos;
    			}
    
    			switch (ch) {
    				// Falls through to the LF case with no break, so a CR always ends the line.
    				case '\r':
    					// Possible CRLF. Consume the LF if there is such
    					// a thing. If not, the byte read starts the
    					// next line.
    					pending = bin.read();
    					if (pending == '\n') {
    						// Append the LF to this line
        					appendByte(bufferPos, (byte)(pending & 0xff));
        					++bufferPos;
    						pending = -1;
    					}
    				case '\n':
    				case -1:
    					// Nail down this line; nothing is left at the end
    					// of the input if it ended with a line break.
    					if (bufferPos > 0) {
    						byte[] content;
    						if (terminator == null) {
    							// Exact copy
    							content = new byte[bufferPos];
        						System.arraycopy(buffer, 0, content, 0, bufferPos);
    						}
    						else {
    							int copyLength = bufferPos;
    							boolean needTerminator = false;
    							// For "ab\r\n", bufferPos is 4 and copyLength becomes 2. A last
    							// line without a break gets no terminator.
    							if (bufferPos >= 2 && buffer[bufferPos - 2] == '\r' && buffer[bufferPos - 1] == '\n') {
    								copyLength -= 2;
    								needTerminator = true;
    							}
    							else if (bufferPos >= 1 && (buffer[bufferPos - 1] == '\r' || buffer[bufferPos - 1] == '\n')) {
    								copyLength -= 1;
    								needTerminator = true;
    							}
        						content = new byte[copyLength + (needTerminator ? terminator.length : 0)];
        						System.arraycopy(buffer, 0, content, 0, copyLength);
        						if (needTerminator) {
        							System.arraycopy(terminator, 0, content, copyLength, terminator.length);
        						}
    						}
    						
    						HashedLine hashedLine = new HashedLine(lineStart, content);
    						output.add(hashedLine);
    					}
    
    					// Advances by the bytes actually read, whatever terminator was
    					// substituted, so offsets always refer to the original input.
    					lineStart += bufferPos;
    					bufferPos = 0;
    					break;
    			}
    		} while (ch != -1);
		}
		finally {
		    // Closing the buffered wrapper also closes inputStream.
		    bin.close();
		}
	}
	
	/**
	 * Append a byte to our buffer. If there isn't room in the buffer, it will
	 * be expanded
	 * 
	 * @param bufferPos
	 *            Index at which the byte is written
	 * @param b
	 *            The byte to be written
	 */
	private void appendByte(int bufferPos, byte b)
	{
		if (bufferPos >= buffer.length) {
			byte[] buffer2 = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
			buffer = buffer2;
		}
		
		buffer[bufferPos] = b;
	}
}
