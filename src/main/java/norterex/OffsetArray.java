package norterex;

/**
 * Int array indexed from offset - length to offset + length. Example: length 3 and offset 1 allow
 * indexes -2 to 4, stored in slots 0 to 6.
 */
class OffsetArray {
	private final int[] data;
	private final int shift;
	private int offset;

	public OffsetArray(int length) {
		this.shift = length;
		this.data = new int[length * 2 + 1];
	}

	public void set(int index, int value) {
		Assertions.check(-this.shift + this.offset <= index && index <= this.shift + this.offset);
		this.data[this.shift - this.offset + index] = value;
	}

	public int get(int index) {
		int result;
		Assertions.check(-this.shift + this.offset <= index && index <= this.shift + this.offset);
		result = this.data[this.shift - this.offset + index];
		Assertions.check(result != Integer.MAX_VALUE);
		return result;
	}

	/**
	 * Changing offset remaps existing values to other indexes.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
