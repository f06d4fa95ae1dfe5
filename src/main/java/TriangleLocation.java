/**
 * One hash bucket of Isosurface.read: the list positions of the corners whose hash is this
 * bucket's.
 */
class TriangleLocation {
	int count;
	int length;
	int[] location = new int[0];

	/**
	 * Makes room for n more positions, keeping those stored.
	 */
	public void addElements(int n) {
		int[] grown = new int[length + n];
		System.arraycopy(location, 0, grown, 0, length);
		location = grown;
		length += n;
	}
}
