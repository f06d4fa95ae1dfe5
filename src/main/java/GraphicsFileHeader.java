/**
 * Reads a fixed 376-byte graphics-file header from a CACheDataInputStream: two 32-byte name
 * fields, fifteen 4-byte ints, two type bytes and a 250-byte dummy block. The scale, bounds and
 * contour values are read as raw int bits. When dataType1 is 0 they are passed through
 * in.bswapInt, and only then converted to floats, because dataType1 is known only after the int
 * block has been read. Any read error is printed, and fields not yet set keep their defaults.
 */
class GraphicsFileHeader {
	byte[] graphicsFileType = new byte[32];
	byte[] moleculeFileName = new byte[32];
	float aScale;
	float xMin, yMin, zMin, xMax, yMax, zMax;
	float[] contourValues = new float[5];
	int numberOfContours;
	int MOnumber;
	int colorScaleFactor;
	byte dataType1;
	byte dataType2;
	byte[] dummy = new byte[250];
	private static final String copyright = "(C) 1998 R. Example";
	public void read(CACheDataInputStream in) {
		try {
			in.readFully(graphicsFileType, 0, graphicsFileType.length);
			in.readFully(moleculeFileName, 0, moleculeFileName.length);

			int iAScale           = in.readInt();
			int iXMin             = in.readInt();
			int iYMin             = in.readInt();
			int iZMin             = in.readInt();
			int iXMax             = in.readInt();
			int iYMax             = in.readInt();
			int iZMax             = in.readInt();
			int[] iContourValues = new int[5];
			for(int i=0; i<5; i++) {
				iContourValues[i] =  in.readInt();
			}
			// These three ints are stored directly, but they still pass through the same bswapInt
			// step below.
			numberOfContours      = in.readInt();
			MOnumber              = in.readInt();
			colorScaleFactor      = in.readInt();
			dataType1             = in.readByte();
			dataType2             = in.readByte();
			if(dataType1 == 0) {
				iAScale               = in.bswapInt(iAScale);
				iXMin                 = in.bswapInt(iXMin);
				iYMin                 = in.bswapInt(iYMin);
				iZMin                 = in.bswapInt(iZMin);
				iXMax                 = in.bswapInt(iXMax);
				iYMax                 = in.bswapInt(iYMax);
				iZMax                 = in.bswapInt(iZMax);
				for(int i=0; i<5; i++) {
					iContourValues[i] = in.bswapInt(iContourValues[i]);
				}
				numberOfContours      = in.bswapInt(numberOfContours);
				MOnumber              = in.bswapInt(MOnumber);
				colorScaleFactor      = in.bswapInt(colorScaleFactor);
				// dataType1 is handed to the stream with setDataType only in this branch.
				in.setDataType(dataType1);
			}

			aScale                = Float.intBitsToFloat(iAScale);
			xMin                  = Float.intBitsToFloat(iXMin);
			yMin                  = Float.intBitsToFloat(iYMin);
			zMin                  = Float.intBitsToFloat(iZMin);
			xMax                  = Float.intBitsToFloat(iXMax);
			yMax                  = Float.intBitsToFloat(iYMax);
			zMax                  = Float.intBitsToFloat(iZMax);
			for(int i=0; i<5; i++) {
				contourValues[i]  = Float.intBitsToFloat(iContourValues[i]);
			}
			in.readFully(dummy, 0, dummy.length);
		} catch(Exception e) {
			System.out.println(e);
		}
	}
}
