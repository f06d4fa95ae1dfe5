/**
 * Plain record: a surface number plus seven floats per vertex, for three vertices.
 */
class FTriangle {
	short surfaceNumber;
	float x1, y1, z1, gx1, gy1, gz1, vC1, x2, y2, z2, gx2, gy2, gz2, vC2, x3, y3, z3, gx3, gy3, gz3, vC3;
	
}
