import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the numbers of a surface file. They are big-endian until setDataType(0) marks the file
 * little-endian; from then on every number read is byte-swapped.
 */
class CACheDataInputStream {
	/**
	 * The wrapped stream, for reading raw bytes past the number readers.
	 */
	InputStream in;
	private DataInputStream data;
	private boolean swap = false;

	CACheDataInputStream(InputStream in) {
		this.in = in;
		data = new DataInputStream(new BufferedInputStream(in));
	}

	public void setDataType(byte dataType) {
		swap = dataType == 0;
	}

	public int bswapInt(int i) {
		return Integer.reverseBytes(i);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		data.readFully(b, off, len);
	}

	public byte readByte() throws IOException {
		return data.readByte();
	}

	public short readShort() throws IOException {
		short s = data.readShort();
		return swap ? Short.reverseBytes(s) : s;
	}

	public int readInt() throws IOException {
		int i = data.readInt();
		return swap ? bswapInt(i) : i;
	}

	public void close() throws IOException {
		data.close();
	}
}
