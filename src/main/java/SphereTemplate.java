class SphereTemplate {
	public SphereRow[] sphereRows;
	public int r;
	private static final String copyright = "(C) 1998 A. Example";
	/**
	 * If a is 0 or less, sphereRows stays null and r stays 0.
	 */
	public SphereTemplate(long a, int b, double c[], double d[]) {
		int j,k,m,onePlusK,y;
		double dist;
		double g,h,f;
		double q;
			

		if (a <=0) return;
		r = (int) a;
		if (sphereRows == null) sphereRows = new SphereRow[r+1];
		k=r;
				
		q = d[0]*d[0]+d[1]*d[1]+d[2]*d[2];
		q = Math.sqrt(q);
		dist  = q + Math.abs(d[0]*c[0]+d[1]*c[1]+d[2]*c[2]);
		// Because g + h == b, shadow shades run from 0 up to h and lit shades from h up to b.
		f = b/(q+dist);
		h = q*f;
		g = b-h;			
		j = 0;				
		m = (r-1)*k;
		onePlusK = m;
		y = 0;
		if (j < r) {
			do {
				// The row index goes first and the running square second.
				sphereRows[j] = new SphereRow(j, y, k, r, m, onePlusK, q, g,  f, dist, h, d, c);
				y += j;
				j++;
				// y increases by j and then by j+1, so it always equals j*j (0, 1, 4, 9, ...).
				y += j; 						// Go to the next line
				while (onePlusK > m - y) {
					onePlusK -= k;
					k--;
					onePlusK -= k;
					}
				} while (j <= r);
			}
		}
		
}
