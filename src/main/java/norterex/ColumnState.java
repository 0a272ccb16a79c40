package norterex;

/**
 * Column id and width pair persisted under the keys "id" and "width".
 */
public final class ColumnState implements Persistable {
	private String columnId;
	private int columnWidth;

	/**
	 * Default constructor for persistence.
	 */
	public ColumnState() {
	}

	/**
	 * Constructor.
	 *
	 * @param id column ID
	 * @param width column width
	 */
	public ColumnState(final String id, final int width) {
		assert id != null;

		this.columnId = id;
		this.columnWidth = width;
	}

	@Override
	public String toString() {
		return this.columnId + ": " + this.columnWidth;
	}

	/**
	 * Returns the column ID.
	 *
	 * @return ID
	 */
	public String getColumnId() {
		return this.columnId;
	}

	/**
	 * Returns the column width.
	 *
	 * @return width
	 */
	public int getColumnWidth() {
		return this.columnWidth;
	}

	public void writeTo(final PropertyWriter result) {
		assert result != null;

		result.writeString("id", this.columnId);
		result.writeInt("width", this.columnWidth);
	}

	public void readFrom(final PropertyReader source) throws StorageException {
		assert source != null;

		// Values already held serve as defaults, so missing keys leave the fields as they are.
		this.columnId = source.readString("id", this.columnId);
		this.columnWidth = source.readInt("width", this.columnWidth);
	}
}
