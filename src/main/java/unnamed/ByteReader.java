package unnamed;

/* A block of layout entries
 *
 * An entry holds its type at 0, x/y at 1 and width/height at 5 (two shorts
 * each) and its row's index in the list's items at Ui.dataOffset (an int).
 */
public final class ByteReader {
	// Entries: byte[], or a ByteReader wrapping one in data
	public Object[] entries;
	public int      count;

	// The entry this reader wraps
	public byte[]   data;


	public ByteReader(Object[] entries, int count) {
		this.entries = entries;
		this.count = count;
	}	// End of ByteReader()


	/* Reads a big-endian int
	 *
	 * @param fallback Returned when the data is too short
	 */
	public static int readInt(byte[] data, int offset, int fallback) {
		// Missing data, or fewer than 4 bytes from offset, gives the fallback instead of an index
		// error.
		if ((data == null) || (offset + 4 > data.length)) {
			return fallback;
		}
		// Bytes 00 00 01 02 give 258.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}	// End of readInt()


	/* Reads the first short of a pair (x or width) */
	public static int readFirst(byte[] data, int offset) {
		// The cast to short sign-extends, so bytes FF FE read back as -2 and values above 32767
		// come back negative.
		return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
	}	// End of readFirst()


	/* Reads the second short of a pair (y or height) */
	public static int readSecond(byte[] data, int offset) {
		return readFirst(data, offset + 2);
	}	// End of readSecond()

}	// End of class ByteReader
