/*
 * Builds surface files in memory and checks how Isosurface reads and draws them. surface() writes
 * a 376-byte header, then one 44-byte record per face in the byte order asked for. Each record
 * holds a surface number and, for each corner, x, y, z, three normal components and a value. Some
 * tests read such files directly and check the corner list, its growth on a large file, the
 * value-to-colour slots and that byte order makes no difference. Others host a sample that lists
 * the file, shows and hides it from a folder or a zip, and draws the shipped density surface.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class IsosurfaceTest {
	// an octahedron of radius 1 Bohr about the origin: grid units (x + 2) * 100
	static final int[][] CORNERS = {{300, 200, 200}, {100, 200, 200}, {200, 300, 200}, {200, 100, 200}, {200, 200, 300}, {200, 200, 100}};
	/**
	 * Each face joins one corner on each axis: four faces meet at corner 4 on +z and four at
	 * corner 5 on -z, so the eight triangles share the six corners.
	 */
	static final int[][] FACES = {{0, 2, 4}, {2, 1, 4}, {1, 3, 4}, {3, 0, 4}, {2, 0, 5}, {1, 2, 5}, {3, 1, 5}, {0, 3, 5}};

	/** A density surface file; dataType1 0 marks it little-endian. */
	static byte[] surface(ByteOrder order) {
		return surface(order, CORNERS, FACES);
	}

	static byte[] surface(ByteOrder order, int[][] corners, int[][] faces) {
		// The header holds two 32-byte names, twelve floats, three ints, two bytes and 250 bytes
		// of padding: 64 + 48 + 12 + 2 + 250 = 376. Each face adds 2 + 3 * 7 * 2 = 44 bytes.
		ByteBuffer b = ByteBuffer.allocate(376 + faces.length * 44).order(order);
		b.put(Arrays.copyOf("density".getBytes(), 32)).put(Arrays.copyOf("oct.csf".getBytes(), 32));
		b.putFloat(100).putFloat(-2).putFloat(-2).putFloat(-2).putFloat(2).putFloat(2).putFloat(2);
		b.putFloat(0.05f).putFloat(0).putFloat(0).putFloat(0).putFloat(0);
		b.putInt(1).putInt(0).putInt(1000);
		b.put((byte) (order == ByteOrder.LITTLE_ENDIAN ? 0 : 1)).put((byte) 0).put(new byte[250]);
		for (int[] face : faces) {
			b.putShort((short) 0);
			for (int c : face) {
				for (int i = 0; i < 3; i++)
					b.putShort((short) corners[c][i]);
				for (int i = 0; i < 3; i++)
					b.putShort((short) ((corners[c][i] - 200) * 10));
				b.putShort((short) (corners[c][2] * 5 - 500));    // value z + 0.5 Bohr: 0, 0.5 or 1
			}
		}
		return b.array();
	}

	// values from 0 to 1 take the thresholds' colours: above 0 green (3), and 1, the top, too
	static final String SAMPLE =
		"molstruct surf\n"
		+ "object_class graphics_files\n"
		+ "property GF_Filename editor none 0 1 STRING\n"
		+ "property rflag editor none 0 1 INTEGER\n"
		+ "property TableThreshold editor none 3 2 FLOAT\n"
		+ "property TableColors editor none 0 6 INTEGER\n"
		+ "ID GF_Filename rflag TableThreshold TableColors\n"
		+ "1 oct.srf 0 0.0 1.0 65535 0 0 0 65535 0\n"
		+ "2 missing.srf 1 0.0 1.0 65535 0 0 0 65535 0\n";

	/**
	 * Reads a surface file from the folder straight into its corner list, with no applet involved.
	 */
	static TriangleCorner[] read(File folder, String name) throws Exception {
		Isosurface iso = new Isosurface(folder.toURI().toURL(), name, null, null);
		iso.read();
		return iso.graphicsList;
	}

	@Test
	public void aSurfaceFileReadsIntoSharedCornersClosedTrianglesAndAnEndedList() throws Exception {
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "big.srf", surface(ByteOrder.BIG_ENDIAN));
		ChemAppHarness.write(folder, "little.srf", surface(ByteOrder.LITTLE_ENDIAN));
		TriangleCorner[] list = read(folder, "big.srf");

		// The scan starts at record 1, skipping record 0, and runs to the ENDOFLIST record.
		int n = 1, drawTo = 0;
		HashSet<String> places = new HashSet<String>();
		for (; list[n].MoveOrDraw != OffScrn.ENDOFLIST; n++) {
			TriangleCorner c = list[n];
			places.add(c.x + " " + c.y + " " + c.z);
			if (c.MoveOrDraw == OffScrn.DRAWTO) {
				drawTo++;
				// A closing corner may only name earlier records, and never record 0.
				assertTrue(c.c0 < n && c.c1 < n && c.c0 > 0 && c.c1 > 0);
			}
		}
		assertEquals(FACES.length, drawTo);
		// There are eight DRAWTO corners but only six distinct places and fewer than 25 records,
		// which shows that corners shared by faces are stored once.
		assertEquals(CORNERS.length, places.size());
		assertTrue(n < 1 + 3 * FACES.length);
		// grid 300 is 1 Bohr from the origin, in Angstrom
		assertTrue(places.contains("0.5291719 0.0 0.0"));

		// The little-endian copy must yield the same records, field by field, up to and including
		// ENDOFLIST.
		TriangleCorner[] little = read(folder, "little.srf");
		for (int i = 0; i <= n; i++)
			assertArrayEquals(new float[] {list[i].MoveOrDraw, list[i].x, list[i].y, list[i].z, list[i].gz, list[i].c0, list[i].c1},
				new float[] {little[i].MoveOrDraw, little[i].x, little[i].y, little[i].z, little[i].gz, little[i].c0, little[i].c1}, 0);
	}

	@Test
	public void theCornerListGrowsBeforeATriangleCanOverrunIt() throws Exception {
		// 0 1 2, then 3 (new) 1 (known) 4 (new), then three more from 3: the list holds 12 records,
		// then 663 triangles of three new corners each, the last of them at records 1998 to 2000
		int[][] corners = new int[2000][];
		int[][] faces = new int[668][];
		for (int k = 0; k < corners.length; k++)
			corners[k] = new int[] {100 + k % 40 * 5, 100 + k / 40 * 5, 150 + k % 7};
		faces[0] = new int[] {0, 1, 2};
		for (int f = 1; f < 5; f++)
			faces[f] = new int[] {3, f == 1 ? 1 : 2 * f + 1, 2 * f + 2};
		for (int f = 5; f < faces.length; f++)
			faces[f] = new int[] {3 * f - 4, 3 * f - 3, 3 * f - 2};
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "many.srf", surface(ByteOrder.BIG_ENDIAN, corners, faces));
		TriangleCorner[] list = read(folder, "many.srf");

		int drawTo = 0;
		for (int n = 1; list[n].MoveOrDraw != OffScrn.ENDOFLIST; n++)
			if (list[n].MoveOrDraw == OffScrn.DRAWTO)
				drawTo++;
		// Every face must still end with a DRAWTO after the list has had to grow.
		assertEquals(faces.length, drawTo);
	}

	@Test
	public void cornersAtTheTopThresholdStayInsideTheColourTable() throws Exception {
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "oct.srf", surface(ByteOrder.BIG_ENDIAN));
		Isosurface iso = new Isosurface(folder.toURI().toURL(), "oct.srf", null, null);
		// Both thresholds take colour 3, and the file's values reach 1, the top threshold, so the
		// check covers values at the table's upper end.
		iso.MakeValueToColor(new byte[] {3, 3}, new double[] {0, 1}, 2);
		iso.read();
		for (int n = 1; iso.graphicsList[n].MoveOrDraw != OffScrn.ENDOFLIST; n++)
			assertTrue(iso.graphicsList[n].vC >= 0 && iso.graphicsList[n].vC < Isosurface.NUMVALUETOCOLOR);
	}

	@Test
	public void surfacesAreListedShownAndHidden() throws Exception {
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "oct.srf", surface(ByteOrder.BIG_ENDIAN));
		ChemAppHarness.write(folder, "surf.csf", SAMPLE);
		ChemApp app = ChemAppHarness.applet(folder, 200, 200, "sample", "surf.csf");
		ChemAppHarness.paint(app);
		ChemicalSample sample = app.chemSamp;

		// a file that cannot be opened is left out of the list and hidden
		String[] names = sample.surfaceFileNames();
		assertEquals("oct.srf", names[0]);
		assertNull(names[1]);
		assertFalse(sample.surfaceDrawn("missing.srf"));
		assertEquals(1, app.popupMenu.showSurface.surfaceItems.length);

		assertFalse(sample.surfaceDrawn("oct.srf"));
		// Colour block 3 is the surface's colour: none is drawn before drawSurface, and once the
		// surface is shown no block-2 pixel appears.
		assertEquals(0, ChemAppHarness.count(app, 3));
		sample.drawSurface("oct.srf", true);
		assertTrue(sample.surfaceDrawn("oct.srf"));
		ChemAppHarness.paint(app);
		assertTrue(ChemAppHarness.count(app, 3) > 100);
		assertEquals(0, ChemAppHarness.count(app, 2));
		sample.clearSurfaces();
		assertFalse(sample.surfaceDrawn("oct.srf"));
		ChemAppHarness.paint(app);
		assertEquals(0, ChemAppHarness.count(app, 3));

		// the surface parameter shows one from the start
		app = ChemAppHarness.applet(folder, 200, 200, "sample", "surf.csf", "surface", "oct.srf");
		ChemAppHarness.paint(app);
		assertTrue(ChemAppHarness.count(app, 3) > 100);
	}

	@Test
	public void aZipSampleHoldsItsSurfaces() throws Exception {
		File folder = ChemAppHarness.folder();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "surf.zip")));
		zip.putNextEntry(new ZipEntry("surf.csf"));
		zip.write(SAMPLE.getBytes());
		zip.putNextEntry(new ZipEntry("oct.srf"));
		// The surface is stored little-endian, so the zip route is read with byte swapping.
		zip.write(surface(ByteOrder.LITTLE_ENDIAN));
		zip.close();

		// The folder holds only the zip, so both files come from it: the sample parameter names
		// the archive and the surface parameter names an entry inside it.
		ChemApp app = ChemAppHarness.applet(folder, 200, 200, "sample", "surf.zip", "surface", "oct.srf");
		ChemAppHarness.paint(app);
		assertEquals("oct.srf", app.chemSamp.surfaceFileNames()[0]);
		assertNull(app.chemSamp.surfaceFileNames()[1]);
		assertTrue(ChemAppHarness.count(app, 3) > 100);
	}

	@Test
	public void theShippedSurfaceIsDrawnWhole() throws Exception {
		ChemApp app = ChemAppHarness.applet(new File("samples"), 200, 200,
			"sample", "formaldehyde.csf", "moleculeStyle", "ballAndCylinder", "surface", "formaldehyde_density.srf");
		ChemAppHarness.paint(app);
		// a sphere of 0.9 Angstrom about the oxygen: 18 pixels at the scale of 20
		int[] o = new int[3];
		// This gives the screen offset of the oxygen at x = 1.21 Angstrom, measured from the
		// buffer centre at 100, 100.
		app.amat.transform(new float[] {1.21f, 0, 0}, o, 1);
		// Every pixel within 16 of that point, inside the 18-pixel radius, must be drawn.
		for (int y = -16; y <= 16; y++)
			for (int x = -16; x <= 16; x++)
				if (x * x + y * y <= 16 * 16)
					assertTrue(x + " " + y, ChemAppHarness.block(app, 100 + o[0] + x, 100 + o[1] + y) >= 0);
	}
}
