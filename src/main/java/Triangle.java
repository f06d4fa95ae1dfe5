import java.io.IOException;

/**
 * One triangle record of a surface file: the surface number, then x, y, z, gx, gy, gz and gl of
 * each corner, all 16-bit integers in grid units.
 */
class Triangle {
	short surfaceNumber;
	short x1, y1, z1, gx1, gy1, gz1, gl1, x2, y2, z2, gx2, gy2, gz2, gl2, x3, y3, z3, gx3, gy3, gz3, gl3;

	/**
	 * Throws EOFException at the end of the file.
	 */
	public void read(CACheDataInputStream in) throws IOException {
		surfaceNumber = in.readShort();
		x1 = in.readShort(); y1 = in.readShort(); z1 = in.readShort();
		gx1 = in.readShort(); gy1 = in.readShort(); gz1 = in.readShort(); gl1 = in.readShort();
		x2 = in.readShort(); y2 = in.readShort(); z2 = in.readShort();
		gx2 = in.readShort(); gy2 = in.readShort(); gz2 = in.readShort(); gl2 = in.readShort();
		x3 = in.readShort(); y3 = in.readShort(); z3 = in.readShort();
		gx3 = in.readShort(); gy3 = in.readShort(); gz3 = in.readShort(); gl3 = in.readShort();
	}
}
