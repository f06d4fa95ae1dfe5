/*
 * Renders a molecule scene in software into an 8-bit indexed pixel buffer (pixMap) with a parallel
 * depth buffer (zValues), shown through an Image built over pixMap. Callers run clear, then any
 * mix of FillTriangles, drawSphere and drawCylinders, each transforming model points with the
 * applet's amat and keeping a pixel only when its depth beats the stored one. Spheres are either
 * stamped from precomputed templates or computed row by row, and pixel values come from
 * colorIndex, which shifts a shade block plus a step into the palette built by ColorRamp. xOrigin
 * and yOrigin are shared state that maps centred coordinates to buffer columns and rows;
 * drawString then uses the same depth buffer to hide labels behind geometry.
 */
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public class OffScrn
{

	/**
	 * Walks the corner list until a corner whose MoveOrDraw is ENDOFLIST, so the array must hold
	 * that sentinel or indexing runs past its end. Each corner gets screen position (h, v), depth
	 * d and intensity gd; a corner marked DRAWTO also closes a triangle with corners c0 and c1,
	 * whose h and v are read as stored, so entries before i already hold this call's values.
	 */
	void FillTriangles(TriangleCorner[] cl, byte colour[])
	{
		float vals[] = new float[3];
		Transform4D m = applet.amat;

		int minX = 0;
		int maxX = offScreenImage.getWidth(null);
		int minY = 0;
		int maxY = offScreenImage.getHeight(null);
		// With xOrigin = -width/2, adding -xOrigin turns a centred x into a column, e.g. width 400
		// puts x = -10 at column 190.
		xOrigin = -(maxX + minX) / 2;
		yOrigin = -(maxY + minY) / 2;

		float X;
		float Y;
		float Z;
		double irm = 1.0;
		double iDotS = 0.0;
		double S;
		double T;

		// Normalises the shading by the light/highlight alignment; with the default directions the
		// dot product is 1.5 + 1.5 + 1 = 4, so mag = 0.2.
		double mag =
		    irm / (1.0D + Math.abs(lightDirection[0] * highLightDirection[0] + lightDirection[1]
			* highLightDirection[1] + lightDirection[2] * highLightDirection[2]));

		for (int i = 0; cl[i].MoveOrDraw != OffScrn.ENDOFLIST; i++)
		{
			TriangleCorner c = cl[i];

			vals[0] = m.xx * c.x + m.xy * c.y + m.xz * c.z;
			vals[1] = m.yx * c.x + m.yy * c.y + m.yz * c.z;
			vals[2] = m.zx * c.x + m.zy * c.y + m.zz * c.z;

			c.h = (short) (vals[0] + m.xo - xOrigin);
			c.v = (short) (vals[1] + m.yo - yOrigin);
			c.d = (short) (vals[2] + m.zo);

			// calculate intensity

			X = m.xx * c.gx + m.xy * c.gy + m.xz * c.gz;
			Y = m.yx * c.gx + m.yy * c.gy + m.yz * c.gz;

			Z = m.zx * c.gx + m.zy * c.gy + m.zz * c.gz;

			// The rotated normal is still scaled by the matrix, so dividing by scaleFactor brings
			// the dot product back to unit range.
			iDotS =
			    (X * (lightDirection[0] + highLightDirection[0]) - Y
				* (lightDirection[1] + highLightDirection[1]) + Z
				* (lightDirection[2] + highLightDirection[2]))
				/ m.scaleFactor;

			Z = Z / m.scaleFactor;

			// Worked case with default lights: iDotS = 0.5 and Z = 0.5 give T ≈ 0.502, S ≈ 1.002 ×
			// 0.2 ≈ 0.2004, and gd ≈ 0.2004 × 16384 ≈ 3283.
			if (iDotS > 0.0D)
			{
				// ideal (phong) is (highLightDirection[2]*Z+iDotS)^9 \times 1/sqrt(2+iDotS^2);
				// this is quick compromise
				T = iDotS + Math.pow(iDotS, 9.0);

				// gouraud reflected intensity added to diffuse reflected intensity

				S = (T + Math.abs(Z)) * mag;
			}
			else
			{
				// ideal (phong) is (highLightDirection[2]*Z+iDotS)^9 \times 1/sqrt(2+iDotS^2);
				// this is quick compromise

				S = (0.5D * iDotS * iDotS + Math.abs(Z)) * mag;
			}

			// Intensity is clamped at 1 and stored as a fixed-point value with IRANGE fractional
			// bits, so full light is 16384.
			c.gd = (int) (Math.min(S, 1.0) * (1 << IRANGE));

			// Corners that only start a strip are transformed and shaded but draw nothing
			// themselves.
			if (c.MoveOrDraw != OffScrn.DRAWTO)
				continue;

			// draw triangles that may touch the bitmap
			if (((c.h >= minX) || (cl[c.c0].h >= minX) || (cl[c.c1].h >= minX))
			    && ((c.v >= minY) || (cl[c.c0].v >= minY) || (cl[c.c1].v >= minY))
			    && ((c.h <= maxX) || (cl[c.c0].h <= maxX) || (cl[c.c1].h <= maxX))
			    && ((c.v <= maxY) || (cl[c.c0].v <= maxY) || (cl[c.c1].v <= maxY)))
			{
				aT.init(c, cl, colour);
				aT.FillTriangle(this);
			}
		}
	}

	void OutlineTriangles(TriangleCorner[] cl)
	{
	}

	/**
	 * applet must be set first because newOffScreenImage creates both images through it.
	 */
	OffScrn(ChemApp A, int width, int height, boolean dblBuf)
	{
		applet = A;
		newOffScreenImage(width, height, dblBuf);
	}

	/**
	 * Every field is null-checked or simply nulled, so this is also run on a fresh instance from
	 * newOffScreenImage before the first buffers exist.
	 */
	public void dispose()
	{
		zValues = null;

		pixMap = null;

		if (offScreenImage != null)
		{
			offScreenImage.flush();
			offScreenImage = null;
		}

		if (offScreenLabels != null)
		{
			offScreenLabels.flush();
			offScreenLabels = null;
		}

		colorIndex = null;

		System.gc();
	}

	/**
	 * Linear mix where alpha 0 gives front and alpha 1 gives back, e.g. back 100, front 20, alpha
	 * 0.25 gives 20 + 80 × 0.25 = 40.
	 */
	private final int blend(int back, int front, float alpha)
	{
		return (int) (front + (back - front) * alpha);
	}

	public void paint()
	{
	}

	public void diddle()
	{
		int i;

		// Writes 64 + i, truncated to a byte, into the first 256 pixels, so pixMap needs at least
		// 256 entries.
		if (pixMap != null)
		{
			for (i = 0; i < 256; ++i)
				pixMap[i] = (byte) (64 + i);
		}
	}

	/**
	 * Relies on zValues being as long as pixMap; -32000 is near the bottom of the short range, so
	 * any later pixel with a greater depth replaces the background.
	 */
	public void clear()
	{
		byte bg = backgroundColor;
		for (int i = 0; i < pixMap.length; ++i)
		{
			pixMap[i] = bg;
			zValues[i] = (short) -32000;
		}
	}

	/**
	 * The radius is rounded to the nearest pixel with a floor of 1, so very thin bonds still draw.
	 * The painter is initialised, both transformed endpoints are written into its shared static
	 * arrays, and only then is it asked to paint with gd.
	 */
	public void drawCylinders(double p0[], double p1[], double rad, int color, int gd, boolean anti)
	{
		int cylinderRadius = (int) ((rad * applet.amat.scaleFactor) + 0.5D);

		if (cylinderRadius < 1)
			cylinderRadius = 1;

		cylMachine.init(cylinderRadius, color, anti);

		xyzf[0] = (float) p0[0];
		xyzf[1] = (float) p0[1];
		xyzf[2] = (float) p0[2];
		applet.amat.transform(xyzf, IntegerCylinder.tXYZ0, 1);

		xyzf[0] = (float) p1[0];
		xyzf[1] = (float) p1[1];
		xyzf[2] = (float) p1[2];
		applet.amat.transform(xyzf, IntegerCylinder.tXYZ1, 1);

		cylMachine.Paint(this, gd);
	}

	public void drawSphere(double x, double y, double z, double rad, int color, boolean anti)
	{
		// Both template tables are built on first use with one template per pixel radius 0 to
		// MAX_SPHERE - 1 and are static, so every instance shares them.
		if (ColoredSphereTemplates == null)
		{
			ColoredSphereTemplates = new SphereTemplate[MAX_SPHERE];
			for (int i = 0; i < MAX_SPHERE; i++)
				ColoredSphereTemplates[i] =
				    new SphereTemplate(i, gColorDepth, highLightDirection,
					lightDirection);
		}

		if (GreySphereTemplates == null)
		{
			GreySphereTemplates = new SphereTemplate[MAX_SPHERE];
			for (int i = 0; i < MAX_SPHERE; i++)
				GreySphereTemplates[i] =
				    new SphereTemplate(i, gColorDepth, highLightDirection,
					lightDirection);
		}

		xyz[0] = (float) x;
		xyz[1] = (float) y;
		xyz[2] = (float) z;
		applet.amat.transform(xyz, tXYZ, 1);

		x = tXYZ[0];
		y = tXYZ[1];
		z = tXYZ[2];
		// The pixel radius is truncated, e.g. rad 1.5 at scaleFactor 20 gives 30 and is blitted
		// from a template, while scaleFactor 40 gives 60 and is computed directly.
		int r = (int) (rad * applet.amat.scaleFactor);

		if (r < MAX_SPHERE)
			blitSphere((int) x, (int) y, (int) z, r, color, anti);
		else calculateSphere((int) x, (int) y, (int) z, r, color, anti);
	}

	protected static int MAX_SPHERE = 50;

	/**
	 * Stamps the template of radius r centred at (x, y) using four-way symmetry: each entry of a
	 * template row covers the pixels at ±s columns and ±rowNumber rows, with depth z plus the
	 * template's depth offset. It resets xOrigin and yOrigin from the image size before using
	 * them.
	 */
	void blitSphere(int x, int y, int z, int r, int shade, boolean anti)
	{
		int l;
		int c;
		int xStartForRowInBitmap;

		int minX = 0;
		int maxX = offScreenImage.getWidth(null);
		int minY = 0;
		int maxY = offScreenImage.getHeight(null);
		int h = maxY - minY;
		int w = maxX - minX;
		xOrigin = -(maxX + minX) / 2;
		yOrigin = -(maxY + minY) / 2;

		if (r <= 0)
			return;

		SphereTemplate st;
		SphereRow sr;

		try
		{
			if (((y - yOrigin + r) < minY) || ((y - yOrigin - r) >= maxY))
				// sphere is totally outside the bitmap
				return;

			if (((x - xOrigin - r) >= maxX) || ((x - xOrigin + r) < minX))
				// sphere is totally outside the bitmap
				return;

			// Shade is clamped to 6 and scaled to a block of gColorDepth entries, so shade 6
			// starts at colorIndex 180 and the template's colour offsets are added to that.
			shade = Math.min(shade, 6);

			shade = shade * gColorDepth;

			// When the whole disc lies inside the bitmap, the per-pixel bounds tests are dropped.
			if (((x - xOrigin - r) >= minX) && ((x - xOrigin + r) < maxX) && ((y - yOrigin - r) >= minY)
			    && ((y - yOrigin + r) < maxY))
			{

				// blits the sphere template into position at the sphere location

				xStartForRowInBitmap = x - xOrigin - minX;

				y -= yOrigin;
				y -= minY;

				st = ColoredSphereTemplates[r];

				// In each template row s starts at xOffSet and drops by one per entry while c
				// advances by four, one colour per mirrored pixel.
				for (int i = 0; i <= st.r; ++i)
				{
					// legal operation for the entire sphere
					sr = st.sphereRows[i];
					int j;
					int s = sr.xOffSet;
					int yp = y + sr.rowNumber;
					int ym = y - sr.rowNumber;
					int mp = yp * w;
					int mm = ym * w;

					l = sr.length;

					if (anti)
					{
						// a bit of anti-aliasing done here
						for (j = 0, c = 0; j < l; ++j, ++c, --s)
						{
							short a = (short) (z + sr.z[j]);
							int n;

							if (zValues[(n = xStartForRowInBitmap - s + mp)] < a)
							{
								zValues[n] = a;
								pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
							}

							n += s + s;
							++c;

							if (zValues[n] < a)
							{
								zValues[n] = a;
								pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
							}

							n = xStartForRowInBitmap - s + mm;
							++c;

							if (zValues[n] < a)
							{
								zValues[n] = a;
								pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
							}

							n += s + s;
							++c;

							if (zValues[n] < a)
							{
								zValues[n] = a;
								pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
							}
						}
					}
					else
					{
						// NO anti-aliasing here:
						// sphere template is used as a stencil
						for (j = 0, c = 0; j < l; ++j, ++c, --s)
						{
							short a;
							int n;

							a = (short) (z + sr.z[j]);

							n = xStartForRowInBitmap - s + mp;
							// Without anti-aliasing only pixels whose column plus row is odd are
							// written, giving a checkerboard stencil that leaves the rest to
							// whatever lies behind.
							if (((xStartForRowInBitmap - s + yp) & 1) == 1)
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}

							++c;
							n += s + s;
							if (((xStartForRowInBitmap + s + yp) & 1) == 1)
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}

							++c;
							n = xStartForRowInBitmap - s + mm;
							if (((xStartForRowInBitmap - s + ym) & 1) == 1)
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}

							++c;
							n += s + s;
							if (((xStartForRowInBitmap + s + ym) & 1) == 1)
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}

						}
					}
				}
			}
			else
			{

				st = ColoredSphereTemplates[r];

				// Here a0 and b0 are the absolute column and row, and every mirrored pixel is
				// checked against the bitmap before its index is formed.
				for (int i = 0; i <= st.r; ++i)
				{
					// each pixel is clipped against the bitmap

					sr = st.sphereRows[i];
					int j;
					int s = sr.xOffSet;
					int yp = sr.rowNumber;

					l = sr.length;

					if (anti)
					{
						// a bit of anti-aliasing done here

						for (j = 0, c = 0; j < l; ++j, ++c, --s)
						{
							int a0 = x - xOrigin - s - minX;
							int b0 = y - yOrigin + yp - minY;
							short a = (short) (z + sr.z[j]);

							if ((a0 >= 0) && (a0 < w) && (b0 >= 0) && (b0 < h))
							{
								int n = a0 + b0 * w;
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}
							}

							++c;
							a0 += s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}
							}

							++c;
							// Stepping b0 back by twice the row number reflects the lower row to
							// the matching upper row.
							b0 -= yp + yp;
							a0 -= s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}
							}

							++c;
							a0 += s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (zValues[n] < a)
								{
									zValues[n] = a;
									pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
								}
							}
						}
					}
					else
					{
						// NO anti-aliasing here:
						// sphere template is used as a stencil

						for (j = 0, c = 0; j < l; ++j, ++c, --s)
						{
							int a0 = x - xOrigin - s - minX;
							int b0 = y - yOrigin + yp - minY;
							short a = (short) (z + sr.z[j]);

							if ((a0 >= 0) && (a0 < w) && (b0 >= 0) && (b0 < h))
							{
								int n = a0 + b0 * w;
								if (((a0 + b0) & 1) == 1)
									if (zValues[n] < a)
									{
										zValues[n] = a;
										pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
									}
							}

							++c;
							a0 += s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (((a0 + b0) & 1) == 1)
									if (zValues[n] < a)
									{
										zValues[n] = a;
										pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
									}
							}

							++c;
							b0 -= yp + yp;
							a0 -= s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (((a0 + b0) & 1) == 1)
									if (zValues[n] < a)
									{
										zValues[n] = a;
										pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
									}
							}

							++c;
							a0 += s + s;

							if (a0 >= 0 && a0 < w && b0 >= 0 && b0 < h)
							{
								int n = a0 + b0 * w;
								if (((a0 + b0) & 1) == 1)
									if (zValues[n] < a)
									{
										zValues[n] = a;
										pixMap[n] = (byte) colorIndex[shade + sr.c[c]];
									}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
			System.out.println("Failed to blit sphere of radius: ");
			System.out.println(r);
		}
	}

	/**
	 * Draws a sphere too large for the templates by walking one quadrant of the disc with integer
	 * arithmetic and writing four mirrored pixels per point. It uses xOrigin and yOrigin as the
	 * fields last set, by newOffScreenImage or a blit or triangle pass.
	 */
	void calculateSphere(int x, int y, int z, int r, int shade, boolean anti)
	{
		double irm = 1.0;

		// LATY and STEPW set the size of the shadeballs model
		final int LATY = 30;

		double mag =
		    irm * (1.0D + Math.abs(lightDirection[0] * highLightDirection[0] + lightDirection[1]
			* highLightDirection[1] + lightDirection[2] * highLightDirection[2]));

		// With the default lights, the xy length of the light is about 1.414 and mag is 5, so DY ≈
		// 30 × 1.414 / 6.414 ≈ 6.6 and STEPW = 7, the centre step of the shade block.
		double DY = LATY * Math.sqrt(lightDirection[0] * lightDirection[0] + lightDirection[1]
		    * lightDirection[1]) / (Math.sqrt(lightDirection[0] * lightDirection[0] + lightDirection[1]
		    * lightDirection[1]) + mag);

		final int STEPW = (int) DY + 1;

		// light and highlight components are scaled by 256*256

		final double shinFactor = 65536.0;
		final double diamondShininess = 9.666666666666666;

		// Light components are held in 16.16 fixed point times the shininess; dividing by r below
		// makes Sx × px reach that full value at the sphere's edge, and >> 16 turns it into a
		// whole colour step.
		final int PLONY = (int) (lightDirection[1] * (diamondShininess * shinFactor));
		final int PLONX = (int) (lightDirection[0] * (diamondShininess * shinFactor));
		int PLONZ = (int) (lightDirection[2] * (diamondShininess * shinFactor));

		// direction vector for the highlight

		final int HISY = (int) (highLightDirection[1] * shinFactor);
		final int HISX = (int) (highLightDirection[0] * shinFactor);

		final int HISZ = (int) (highLightDirection[2] * shinFactor);

		final int Shini = (int) diamondShininess;

		int minX = 0;
		int maxX = offScreenImage.getWidth(null);
		int minY = 0;
		int maxY = offScreenImage.getHeight(null);
		int h = maxY - minY;
		int w = maxX - minX;

		int n0;
		int xo;
		int yo;
		int n;

		if (r <= 0)
			return;

		// colorIndex has 256 entries, so shade block plus STEPW plus the gradient step must stay
		// within it.
		shade = Math.min(shade, 6) * gColorDepth;

		if ((y - yOrigin + r >= minY) && (y - yOrigin - r < maxY) && (x - xOrigin - r < maxX) && (x - xOrigin + r >= minX))
		{
			if (((x - xOrigin - r) >= minX) && ((x - xOrigin + r) < maxX) && ((y - yOrigin - r) >= minY)
			    && ((y - yOrigin + r) < maxY))
			{
				// sphere is completely inside the bitmap, no clipping needed

				int Sx = PLONX / r;
				int Sy = PLONY / r;
				int Sz = PLONZ / r;

				final double degEdge = 0.97;
				int SR1 = (int) (r * 65536.0 * degEdge);

				int pz, qx, qz, qz2;

				// qy accumulates py squared, qz2 accumulates qz squared
				int qy = 0;
				// qy holds py squared and qz2 holds qz squared, both kept by adding odd numbers,
				// so no square roots are taken; qr = r² - r is the squared radius the points are
				// tested against.
				int qr = (r * r - r);

				int py = 0;
				int px0 = r;
				int px1 = qr;

				while (py <= r)
				{
					int px = px0;
					qx = px1 + px0;
					qz = 0;
					qz2 = 0;

					// Each point (px, py) of the quadrant is mirrored to (±px, ±py); the sign of
					// each gradient term follows the mirrored coordinate, so the lit side gets
					// higher colour steps.
					while (px >= 0)
					{
						xo = x + px - xOrigin - minX;
						yo = y + py - yOrigin - minY;
						pz = z + qz;

						if (zValues[(n = xo + yo * w)] < (short) pz)
						{
							zValues[n] = (short) pz;
							pixMap[n] =
							    (byte) (colorIndex[shade + (STEPW + (Sx * px - Sy * py + Sz * qz >> 16))]);
						}

						if (zValues[(n0 = x - px - xOrigin - minX + yo * w)] < (short) pz)
						{
							zValues[n0] = (short) pz;
							pixMap[n0] =
							    (byte) (colorIndex[shade + (STEPW + (-Sx * px - Sy * py + Sz * qz >> 16))]);
						}

						if (zValues[(n = xo + (y - py - yOrigin - minY) * w)] < (short) pz)
						{
							zValues[n] = (short) pz;
							pixMap[n] =
							    (byte) (colorIndex[shade + (STEPW + (Sx * px + Sy * py + Sz * qz >> 16))]);
						}

						if (zValues[(n0 = x - px - xOrigin - minX + (y - py - yOrigin - minY)
						    * w)] < (short) pz)
						{
							zValues[n0] = (short) pz;
							pixMap[n0] =
							    (byte) (colorIndex[shade + (STEPW + (-Sx * px + Sy * py + Sz * qz >> 16))]);
						}

						qx -= px;
						--px;
						qx -= px;

						// As px shrinks, qz rises until qz² reaches r² - r minus the in-plane
						// squares, making z + qz the surface depth at that pixel.
						for (; qz2 < qr - qx - qy; ++qz)
							qz2 += qz + qz + 1;
					}

					qy += py;
					++py;
					qy += py;

					// Moves the starting column of the next row inward as py grows, keeping each
					// row inside the disc.
					for (; px1 > qr - qy; --px0)
						px1 -= px0 + px0 - 1;
				}

			}
			else
			{ // sphere is partly outside the bitmap, each pixel is clipped

				int Sx = PLONX / r;
				int Sy = PLONY / r;
				int Sz = PLONZ / r;

				int H2NY = (int) (highLightDirection[2] * r);
				int H2NX = (int) (highLightDirection[0] * r);
				int H2NZ = (int) (highLightDirection[1] * r);

				int pz, qx, qz, qz2;

				int qy = 0;
				int qr = (r * r - r);

				int py = 0;
				int px0 = r;
				int px1 = qr;

				while (py <= r)
				{
					int px = px0;
					qx = px1 + px0;
					qz = 0;
					qz2 = 0;

					while (px >= 0)
					{
						pz = z + qz;

						if ((xo = x + px - xOrigin - minX) >= 0 && xo < w && (yo = y + py - yOrigin
						    - minY) >= 0 && yo < h)

							if (zValues[(n = xo + yo * w)] < (short) pz)
							{
								zValues[n] = (short) pz;
								pixMap[n] =
								    (byte) (colorIndex[shade + (STEPW + (Sx * px - Sy * py + Sz * qz >> 16))]);
							}

						if ((xo = x - px - xOrigin - minX) >= 0 && xo < w && (yo = y + py - yOrigin
						    - minY) >= 0 && yo < h)

							if (zValues[(n = xo + yo * w)] < (short) pz)
							{
								zValues[n] = (short) pz;
								pixMap[n] =
								    (byte) (colorIndex[shade + (STEPW + (-Sx * px - Sy * py + Sz * qz >> 16))]);
							}

						if ((xo = x + px - xOrigin - minX) >= 0 && xo < w
						    && (yo = y - py - yOrigin - minY) >= 0 && yo < h)

							if (zValues[(n = xo + yo * w)] < (short) pz)
							{
								zValues[n] = (short) pz;
								pixMap[n] =
								    (byte) (colorIndex[shade + (STEPW + (Sx * px + Sy * py + Sz * qz >> 16))]);
							}

						if ((xo = x + -px - xOrigin - minX) >= 0 && xo < w
						    && (yo = y - py - yOrigin - minY) >= 0 && yo < h)

							if (zValues[(n = xo + yo * w)] < (short) pz)
							{
								zValues[n] = (short) pz;
								pixMap[n] =
								    (byte) (colorIndex[shade + (STEPW + (-Sx * px + Sy * py + Sz * qz >> 16))]);
							}

						qx -= px;
						--px;
						qx -= px;

						for (; qz2 < qr - qx - qy; ++qz)
							qz2 += qz + qz + 1;
					}

					qy += py;
					++py;
					qy += py;

					for (; px1 > qr - qy; --px0)
						px1 -= px0 + px0 - 1;
				}
			}
		}
	}

	/**
	 * Projects the point and, if its pixel is inside the bitmap and not hidden, draws the text
	 * centred there on the given Graphics, not into pixMap.
	 */
	public void drawString(String s, Graphics g, double x, double y, double z, int color)
	{
		int tXo = offScreenImage.getWidth(null);
		int tYo = offScreenImage.getHeight(null);
		tXo /= 2;
		tYo /= 2;

		xyz[0] = (float) x;
		xyz[1] = (float) y;
		xyz[2] = (float) z;

		applet.amat.transform(xyz, tXYZ, 1);

		FontMetrics fm = g.getFontMetrics();

		int x0 = tXYZ[0] + tXo;
		int y0 = tXYZ[1] + tYo;

		if (x0 >= offScreenImage.getWidth(null))
			return;
		if (x0 < 0)
			return;
		if (y0 < 0)
			return;
		if (y0 >= offScreenImage.getHeight(null))
			return;

		// offset the image a little
		z = tXYZ[2] + 30;

		if (zValues[x0 + offScreenImage.getWidth(null) * y0] < z)
			g.drawString(s, x0 - fm.stringWidth(s) / 2, y0 + fm.getAscent() / 2);
	}

	/**
	 * Rebuilds every buffer for a new size: pixel and depth arrays of width × height, the palette,
	 * and the image that reads pixMap as its pixel source with row stride offScreenWidth.
	 */
	public void newOffScreenImage(int offScreenWidth, int offScreenHeight, boolean dblBuf)
	{
		dispose();

		xOrigin = -offScreenWidth / 2;
		yOrigin = -offScreenHeight / 2;

		int w = offScreenWidth * offScreenHeight;
		pixMap = new byte[w];
		zValues = new short[w];

		short i = 0;

		colorIndex = new short[256];

		// Logical colours are shifted up by gColorBase, so colorIndex[0] = 17 and colorIndex[238]
		// = 255; entries 239 to 255 map to 0, the model's transparent index.
		for (; i < 256 - gColorBase; ++i)
			colorIndex[i] = (short) (i + gColorBase);

		for (; i < 256; ++i)
			colorIndex[i] = 0;

		ColorRamp cr =
		    new ColorRamp(lightDirection, highLightDirection, gColorDepth,
			gNumberOfColors, gColorBase);

		final IndexColorModel icm =
		    new IndexColorModel(8, maxr + 1, cr.red, cr.green, cr.blue, 0);

		MemoryImageSource mis =
		    new MemoryImageSource(offScreenWidth, offScreenHeight, icm, pixMap, 0, offScreenWidth);

		offScreenImage = applet.createImage(mis);

		offScreenLabels = applet.createImage(offScreenWidth, offScreenHeight);

	}

	/**
	 * The scratch arrays and the cylinder and triangle painters are static, so all instances share
	 * them and calls must not overlap.
	 */
	protected static float[] xyzf = new float[3];

	protected static IntegerCylinder cylMachine = new IntegerCylinder();

	protected static IntegerTriangle aT = new IntegerTriangle();

	protected static int[] tXYZ = new int[3];

	protected static SphereTemplate ColoredSphereTemplates[];
	protected static SphereTemplate GreySphereTemplates[];

	/**
	 * Marker values for TriangleCorner.MoveOrDraw: DRAWTO closes a triangle, ENDOFLIST ends the
	 * corner list.
	 */
	static int DRAWTO = 2;
	static int ENDOFLIST = 28784;

	protected static final int IRANGE = 14;

	protected static final int colorRange = 20;

	private static final String copyright = "(C) 1998 Sample Author";

	public ChemApp applet;

	public byte pixMap[];

	public short zValues[];

	public byte backgroundColor = MoleculeDrawingOptions.C_BLACK;

	protected Image offScreenImage;

	public Image offScreenLabels;

	protected int xOrigin;
	protected int yOrigin;

	private static int maxr = 255;

	protected short colorIndex[];

	protected double lightDirection[] = {-1.0D, 1.0D, 1.0D};

	protected double highLightDirection[] = {-1.5D, 1.5D, 1.0D};

	/**
	 * Seven shades of 30 entries each, starting at base 17, fill palette slots up to 17 + 210 =
	 * 227.
	 */
	static protected final int gColorDepth = 30;

	public static final int gNumberOfColors = 7;

	protected static final int gColorBase = 17;

	protected static float xyz[] = new float[3];

}
