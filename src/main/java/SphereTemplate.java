class SphereTemplate {
	public SphereRow[] sphereRows;
	public int r;
	private static final String copyright = "(C) 1998 A. Example";
	/**
	 * If radius is 0 or less, sphereRows stays null and r stays 0.
	 */
	public SphereTemplate(long radius, int shades, double highLight[], double light[]) {
		int j,k,m,onePlusK,y;
		double dist;
		double g,h,f;
		double q;
			

		if (radius <=0) return;
		r = (int) radius;
		if (sphereRows == null) sphereRows = new SphereRow[r+1];
		k=r;
				
		q = light[0]*light[0]+light[1]*light[1]+light[2]*light[2];
		q = Math.sqrt(q);
		dist  = q + Math.abs(light[0]*highLight[0]+light[1]*highLight[1]+light[2]*highLight[2]);
		// Because g + h == shades, shadow shades run from 0 up to h and lit shades from h up to
		// shades.
		f = shades/(q+dist);
		h = q*f;
		g = shades-h;			
		j = 0;				
		m = (r-1)*k;
		onePlusK = m;
		y = 0;
		if (j < r) {
			do {
				// The row index goes first and the running square second.
				sphereRows[j] = new SphereRow(j, y, k, r, m, onePlusK, q, g,  f, dist, h, light, highLight);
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
