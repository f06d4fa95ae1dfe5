/**
 * Precomputes the shading for one row of a sphere. For each column from span k down to 0, it
 * stores depth x in z and four colour bytes in c, one for each mirror point (±column, ±row), and
 * length ends as k+1. x stays the smallest integer whose square reaches limit, because xSquared
 * gains x and then x+1 at each step. A point whose dot product with light is positive gets the lit
 * shade plus a highlight raised to the 128th power, capped at the parameter c; any other point
 * gets (dist+h)*f. ditherColor rounds up when the fraction times 256 exceeds the matrix entry: 3.5
 * at row 0, column 0 gives 128 > 0, so 4.
 */
class SphereRow {
	public byte c[];
	public short z[];
	public int xOffSet;
	private static final String copyright = "(C) 1998 A. Example";
    public int rowNumber;
    public int length;
	private int[][] ditherMatrix = {{0, 192, 36, 240}, {128, 64, 224, 96}, {44, 176, 16, 200}, {160, 112, 152, 80}};
	private int ditherSize = 4;
	private int colorIndex, span;

	public SphereRow(int row, int rowSquared, int k, int r, int  m, int onePlusK,
									double h, double g, double f, double c, double d,
									double light[], double highLight[]) {
		double dist;
		double spec;
		int x = 0;
		int xSquared = 0;
		int n = 0;
		int p, limit, onePlusKPlusMinusK;

		span = k;
		rowNumber=row;
		xOffSet = span;
		z = new short[span+1];
		this.c = new byte[4*(span+1)];
		onePlusKPlusMinusK = onePlusK + span;
        colorIndex = 0;
		// span counts down to zero; the dither lookup uses its current value
		while (span >= 0) {
			z[n++] = (short) x;
			dist = (-span*light[0]-(rowNumber)*light[1]+ x*light[2])/r;
			// A positive dot product with light takes the lit formula, with the highlight added and
			// capped at c. Otherwise the point takes the shadow formula.
			if (dist > 0) {
				spec = ((-span*highLight[0]-(rowNumber)*highLight[1]+ x*highLight[2])/r);
				for (p = 0; p < 7; p++) spec *= spec;	// 128th power
				ditherColor(Math.min(dist+spec,c)*g/c+d);
				}
			else {
				dist += h;
				ditherColor(dist*f);
				}
			colorIndex++;
			dist = (span*light[0]-(rowNumber)*light[1]+x*light[2])/r;
			if (dist > 0){
				spec = ((span*highLight[0]-(rowNumber)*highLight[1]+x*highLight[2])/r);
				for (p = 0; p < 7; p++) spec *= spec;
				ditherColor(Math.min(dist+spec,c)*g/c+d);
				}
			else{
				dist += h;
				ditherColor(dist*f);
				}
			colorIndex++;
			dist = (-span*light[0]+(rowNumber)*light[1]+x*light[2])/r;
			if (dist > 0){
				spec = ((-span*highLight[0]+(rowNumber)*highLight[1]+x*highLight[2])/r);
				for (p = 0; p < 7; p++) spec *= spec;
				ditherColor(Math.min(dist+spec,c)*g/c+d);
				}
			else{
				dist += h;
				ditherColor(dist*f);
				}
			colorIndex++;
			dist = (span*light[0]+(rowNumber)*light[1]+x*light[2])/r;
			if (dist > 0){
				spec = ((span*highLight[0]+rowNumber*highLight[1]+x*highLight[2])/r);
				for (p = 0; p < 7; p++) spec *= spec;
				ditherColor(Math.min(dist+spec,c)*g/c+d);
				}
			else{
				dist += h;
				ditherColor(dist*f);
				}
			colorIndex++;
			onePlusKPlusMinusK -= span;
			span--;
			onePlusKPlusMinusK -= span;
			limit = m - onePlusKPlusMinusK - rowSquared;
			while (xSquared < limit) {
				xSquared += x;
				x++;
				xSquared += x;
				}
			}
        length = n;
		}

    private void ditherColor(double f) {
		c[colorIndex] = (byte) f;
		if ( (int) ((f-c[colorIndex])*256.0) > ditherMatrix[rowNumber%ditherSize][span%ditherSize]) c[colorIndex]++;
		}			
}
