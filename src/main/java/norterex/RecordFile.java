package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

// The file holds 24-byte records; the object id starts 4 bytes into each record.
public class RecordFile {
	private final RandomAccessFile file;
	private long count;

	/**
	 * An IO failure while counting or trimming closes the file and leaves the object unusable,
	 * without throwing.
	 */
	public RecordFile(File file) {
		this.file = openFile(file);
		try {
			updateCount();
			trimTrailing();
		} catch (VcsException e) {
			close();
		}
	}

	public long getCount() {
		return count;
	}

	@SneakyThrows
	public void close() {
		if (file == null) {
			return;
		}
		try {
			file.close();
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	@SneakyThrows
	public void seekRecord(long idx) {
		try {
			// Record idx starts at byte 24*idx, e.g. idx 3 at byte 72.
			file.seek(24L * idx);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	public void seekValue(long idx) throws VcsException {
		try {
			// The value starts 4 bytes into the record, e.g. idx 3 at byte 76.
			file.seek(24L * idx + 4L);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	public void updateCount() throws VcsException {
		try {
			// A partial trailing record is not counted, e.g. 50 bytes give count 2.
			count = file.length() / 24L;
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	@SneakyThrows
	public ObjectKey readId() {
		byte[] buf = new byte[20];
		try {
			file.readFully(buf, 0, 20);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
		return ObjectKey.fromRaw(buf);
	}

	@SneakyThrows
	public long readInt() {
        try {
            return file.readInt();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

	@SneakyThrows
	public void writeId(ObjectKey key) {
		byte[] buf = new byte[20];
		key.copyRawTo(buf, 0);
		try {
			file.write(buf);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	@SneakyThrows
	public void writeInt(long n) {
		try {
			// The value is truncated to 32 bits.
			file.writeInt((int)n);
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}

	// Drops trailing records whose object id is zero, keeping at least one record.
	private void trimTrailing() throws VcsException {
		// Only count is reduced; the file length is unchanged.
		if (count == 0) {
			return;
		}
		seekValue(count - 1);
		ObjectKey id = readId();
		if (id.equals(ObjectKey.zero())) {
			while (id.equals(ObjectKey.zero()) && count > 1) {
				count -= 1;
				seekValue(count - 1);
				id = readId();
			}
		}
	}

	@SneakyThrows
	private RandomAccessFile openFile(File cacheFile) {
		try {
			if (!cacheFile.exists()) {
				SvnFileUtils.mkdirs(cacheFile.getParentFile());
				cacheFile.createNewFile();
			}
			return new RandomAccessFile(cacheFile, "rw");
		} catch (IOException e) {
			throw VcsException.wrap(e);
		}
	}
}
