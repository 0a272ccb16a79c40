package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard and drag-and-drop transfer for String arrays, registered once under the class name.
 */
public final class StringArrayTransfer extends ByteArrayTransfer {
	private static final StringArrayTransfer instance;
	private static final String typeName;
	private static final int typeId;

	public static StringArrayTransfer getInstance() {
		return StringArrayTransfer.instance;
	}

	private StringArrayTransfer() {
	}

	// Each string is written as its byte length followed by its bytes.
	@Override
	protected void javaToNative(final Object o, final TransferData transferData) {
		if (o == null || !(o instanceof String[])) {
			return;
		}
		if (!this.isSupportedType(transferData)) {
			return;
		}
		final String[] strings = (String[]) o;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(
												byteArrayOutputStream);
			for (final String string : strings) {
				// Uses the platform default charset, and nativeToJava decodes with it, so both
				// ends must share that charset.
				final byte[] bytes = string.getBytes();
				dataOutputStream.writeInt(bytes.length);
				dataOutputStream.write(bytes);
			}
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			// Closing after toByteArray is harmless; the buffer holds all data already.
			dataOutputStream.close();
			super.javaToNative(byteArray, transferData);
		} catch (IOException ex) {
		}
	}

	@Override
	protected Object nativeToJava(final TransferData transferData) {
		if (!this.isSupportedType(transferData)) {
			return null;
		}
		final byte[] data = (byte[]) super.nativeToJava(transferData);
		if (data == null) {
			return null;
		}
		final List<String> list = new ArrayList<String>();
		try {
			final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
												data);
			final DataInputStream dataInputStream = new DataInputStream(
												byteArrayInputStream);
			// Needs more than 4 bytes to go on, so a trailing zero-length string (exactly 4 bytes)
			// is dropped.
			while (dataInputStream.available() > 4) {
				final int length = dataInputStream.readInt();
				// A negative or overlong length means corrupt data; the whole result is discarded
				// rather than partly returned.
				if (length < 0 || length > dataInputStream.available()) {
					return null;
				}
				final byte[] chunk = new byte[length];
				dataInputStream.readFully(chunk);
				list.add(new String(chunk));
			}
			dataInputStream.close();
		} catch (IOException ex) {
			return null;
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { StringArrayTransfer.typeId };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { StringArrayTransfer.typeName };
	}

	static {
		instance = new StringArrayTransfer();
		typeName = StringArrayTransfer.class.getName();
		typeId = registerType(StringArrayTransfer.typeName);
	}
}
