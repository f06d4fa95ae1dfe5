/**
 * One corner record of a surface's corner list. A DRAWTO corner closes a triangle with the
 * corners at c0 and c1; the list ends with an ENDOFLIST record.
 */
class TriangleCorner {
	short MoveOrDraw;
	short surfaceNumber;
	// position in Angstrom, unit normal, and value as a slot of the colour table
	float x, y, z;
	float gx, gy, gz;
	float vC;
	int c0, c1;
	/**
	 * Bits of the pairs of corners that share a coordinate (Isosurface's masks).
	 */
	int planes;
	// screen column, row and depth, and shade (0 to 16384), set by OffScrn.FillTriangles
	short h, v, d;
	int gd;
}
