/**
 * Fills 256-entry red, green and blue byte tables with a palette: fixed entries at indices 0 to 4,
 * then, from index aStart, a ramp of shades entries for each of the first colorcount rows of
 * icolor. Each ramp brightens toward the base color over its first part and then holds the color
 * at FRACTIONMAX brightness. The near-white row gets a shorter rising part (FRACTIONGREY of
 * shades) than the other colors (FRACTIONPURE). C_BACKGROUND is set one below the first ramp
 * entry.
 */
class ColorRamp {
	public byte[] red = new byte[256];
	public byte[] green = new byte[256];
	public byte[] blue = new byte[256];
	/**
	 * BLACK and WHITE are palette indices; C_WHITE through C_YELLOW instead index rows of icolor.
	 */
	public static final int BLACK = 0;
	public static final int WHITE = 1;
	public static final int C_WHITE = 0;
	public static final int C_BLUE = 1;
	public static final int C_RED = 2;
	public static final int C_GREEN = 3;
	public static final int C_GREY = 4;
	public static final int C_PURPLE = 5;
	public static final int C_YELLOW = 6;
	private static final double FRACTIONMAX = 0.9;
	private static final double FRACTIONPURE = 0.7;
	private static final double FRACTIONGREY = 0.55;
	/**
	 * This is static, so each new ColorRamp overwrites it for every user of the class.
	 */
	public static int C_BACKGROUND;
	//                           white  blue  red  green  grey purple yellow 
	public static final int[][] icolor =
		new int[][] {
			new int[] { 65535, 65535, 65535 },
			new int[] { 10000, 10000, 65535 },
			new int[] { 65535, 0, 0 },
			new int[] { 0, 65535, 0 },
			new int[] { 38000, 38000, 38000 },
			new int[] { 65535, 0, 65535 },
			new int[] { 65535, 65535, 0 }
		};
	/**
	 * Preconditions: colorcount must not exceed the 7 rows of icolor, and aStart + colorcount *
	 * shades must not exceed 256, because each color writes exactly shades entries.
	 */
	public ColorRamp(
		double[] light,
		double[] highLight,
		int shades,
		int colorcount,
		int aStart) {
		// initial colors
		red[BLACK] = 0;
		green[BLACK] = 0;
		blue[BLACK] = 0;
		red[WHITE] = -1;
		green[WHITE] = -1;
		blue[WHITE] = -1;
		red[2] = -92;
		green[2] = -92;
		blue[2] = -92;
		red[3] = 1;
		green[3] = 1;
		blue[3] = 2;
		red[4] = 24;
		green[4] = -36;
		blue[4] = -24;
		C_BACKGROUND = aStart - 1;
		double fMax = FRACTIONMAX;
		// light and highLight are normalized in place, so the caller's arrays change. A
		// zero-length vector yields NaN.
		double d = Math.sqrt(light[0] * light[0] + light[1] * light[1] + light[2] * light[2]);
		light[0] /= d;
		light[1] /= d;
		light[2] /= d;
		d = Math.sqrt(highLight[0] * highLight[0] + highLight[1] * highLight[1] + highLight[2] * highLight[2]);
		highLight[0] /= d;
		highLight[1] /= d;
		highLight[2] /= d;
		int aLimit = aStart;
		for (int i = 0; i < colorcount; ++i) {
			int iRed = icolor[i][0];
			int iGreen = icolor[i][1];
			int iBlue = icolor[i][2];
			// Of the rows in icolor, only the white row passes this 59000 test; grey (38000) and
			// every other row take the pure-color branch.
			if (iRed >= 59000 && iGreen >= 59000 && iBlue >= 59000) {
				// near-white color
				for (int j = 0; j < (int) (shades * FRACTIONGREY); ++j) {
					// With shades 10, this loop runs for j = 0 to 4 (j < 5) and the next for j = 5
					// to 9, giving 10 entries for this color.
					double f = (j + 1) / (shades * FRACTIONGREY) * fMax;
					int ir = (int) (iRed * f);
					int ig = (int) (iGreen * f);
					int ib = (int) (iBlue * f);
					// Shifting right by 8 maps the 16-bit component to 0..255, and the byte cast
					// stores values above 127 as negatives. For example, 65535 * 0.9 gives 58981,
					// which shifts to 230 and is stored as -26.
					red[aLimit] = (byte) (ir >> 8);
					green[aLimit] = (byte) (ig >> 8);
					blue[aLimit] = (byte) (ib >> 8);
					++aLimit;
				}
				// Every remaining entry of this ramp repeats the base color at fMax brightness.
				int ir = (int) (iRed * fMax);
				int ig = (int) (iGreen * fMax);
				int ib = (int) (iBlue * fMax);
				for (int j = (int) (shades * FRACTIONGREY);
					j < shades;
					++j) {
					double f =
						(j + 1 - shades * FRACTIONGREY)
							/ (shades - shades * FRACTIONGREY);
					red[aLimit] = (byte) (ir >> 8);
					green[aLimit] = (byte) (ig >> 8);
					blue[aLimit] = (byte) (ib >> 8);
					++aLimit;
				}
			} else {
				// pure color
				for (int j = 0; j < (int) (shades * FRACTIONPURE); ++j) {
					// With shades 10 this loop runs 7 times. For pure red at j = 0, f = 1/7 * 0.9
					// ≈ 0.129, so 65535 * f gives 8425, which shifts to 32; j = 6 reaches the full
					// 0.9.
					double f = (j + 1) / (shades * FRACTIONPURE) * fMax;
					int ir = (int) (iRed * f);
					int ig = (int) (iGreen * f);
					int ib = (int) (iBlue * f);
					red[aLimit] = (byte) (ir >> 8);
					green[aLimit] = (byte) (ig >> 8);
					blue[aLimit] = (byte) (ib >> 8);
					++aLimit;
				}
				int ir = (int) (iRed * fMax);
				int ig = (int) (iGreen * fMax);
				int ib = (int) (iBlue * fMax);
				// The flat part fills the remaining shades - jStart entries, which is 3 when
				// shades is 10.
				int jStart = (int) (shades * FRACTIONPURE);
				for (int j = jStart;
					j < shades;
					++j) {
					double f = (double) (j + 1 - jStart) / (shades - jStart);
					red[aLimit] = (byte) (ir >> 8);
					green[aLimit] = (byte) (ig >> 8);
					blue[aLimit] = (byte) (ib >> 8);
					++aLimit;
				}
			}
		}
	}
}
