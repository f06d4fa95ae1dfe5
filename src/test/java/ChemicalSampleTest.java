/*
 * Checks ChemicalSample end to end: reading xyz text and csf text that stops mid-row, shading a
 * sphere clipped at the buffer edge, printing orbital lists, centring and fitting over all atoms,
 * and the desktop entry point. Most tests host a ChemApp through ChemAppHarness so that the sample
 * has its applet. Some build a ChemicalSample on that applet directly and feed read() a byte
 * stream.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ChemicalSampleTest {
	@Test
	public void xyzRecordsBecomeAtoms() throws Exception {
		File folder = ChemAppHarness.folder();
		// The count line and the title come first. H lacks z, Xx lacks y and z, and Cl carries
		// extra words. The assertions expect missing coordinates to read as 0, Xx to take atomic
		// number 0 and the extra words to be ignored.
		ChemAppHarness.write(folder, "water.xyz", "4\nwater\nO 0.0 0.0 0.0\nH 0.757 0.586\nCl -1 2 3 extra words\nXx 1.5\n");
		ChemApp app = ChemAppHarness.applet(folder, 200, 200, "sample", "water.xyz");
		ChemAppHarness.paint(app);
		ChemicalSample sample = app.chemSamp;

		assertEquals(4, sample.objectClassSize("atom"));
		String[] symbols = {"O", "H", "Cl", "Xx"};
		int[] numbers = {8, 1, 17, 0};
		double[][] places = {{0, 0, 0}, {0.757, 0.586, 0}, {-1, 2, 3}, {1.5, 0, 0}};
		for (int i = 0; i < 4; i++) {
			// IDs run from 1 in the order of the file's rows.
			assertEquals(i + 1, ((Integer) sample.get("atom", "ID", i)).intValue());
			assertEquals(symbols[i], sample.get("atom", "sym", i));
			assertEquals(numbers[i], ((int[]) sample.get("atom", "anum", i))[0]);
			assertArrayEquals(places[i], (double[]) sample.get("atom", "xyz_coordinates", i), 1e-9);
		}
		// drawn in the element colours: oxygen red (2), chlorine green (3)
		assertTrue(ChemAppHarness.count(app, 2) > 50);
		assertTrue(ChemAppHarness.count(app, 3) > 50);
	}

	@Test(timeout = 10000)
	public void aFileMayEndInsideItsRows() throws Exception {
		// An applet with no sample parameter serves only as the host on which the ChemicalSample
		// is built.
		ChemApp app = ChemAppHarness.applet(ChemAppHarness.folder(), 100, 100);
		ChemicalSample sample = new ChemicalSample(app);
		// The last row has no newline. The timeout fails the test if read() does not return at the
		// end of the stream.
		sample.read(new ByteArrayInputStream(("molstruct x\nobject_class atom\nproperty anum editor unit 0 1 INTEGER\n"
			+ "ID anum\n1 6\n2 8").getBytes()));
		assertEquals(2, sample.objectClassSize("atom"));
		assertEquals(8, ((int[]) sample.get("atom", "anum", 1))[0]);
	}

	@Test
	public void aSphereAtTheEdgeOfTheBufferIsShadedAsOneInsideIt() throws Exception {
		ChemApp app = ChemAppHarness.applet(ChemAppHarness.folder(), 200, 200);
		ChemAppHarness.paint(app);
		OffScrn o = app.offScreenImage;
		for (boolean anti : new boolean[] {true, false}) {
			o.clear();
			// Drawn at the origin, the sphere sits about the buffer's centre at column 100.
			o.blitSphere(0, 0, 0, 20, 2, anti);
			byte[] inside = o.pixMap.clone();
			o.clear();
			// centred on column 10, so that its left part lies outside the buffer
			o.blitSphere(-90, 0, 0, 20, 2, anti);
			for (int y = 80; y <= 120; y++)
				for (int x = 0; x <= 30; x++)
					assertEquals(anti + " " + x + " " + y, inside[y * 200 + x + 90], o.pixMap[y * 200 + x]);
		}
	}

	@Test
	public void theOrbitalListsPrintEveryItemThatWasRead() throws Exception {
		ChemApp app = ChemAppHarness.applet(ChemAppHarness.folder(), 100, 100);
		ChemicalSample sample = new ChemicalSample(app);
		// orbital 1 has no energy, and the flags are hexadecimal
		sample.read(new ByteArrayInputStream(("molstruct x\nobject_class mol_orbital\n"
			+ "property eig_val editor hartree 4 1 FLOAT\nproperty flags editor none 0 2 HEX\n"
			+ "ID flags\n1 0x1F 0x0A\n2 0x02 0x03\nID eig_val\n2 -0.4380\n").getBytes()));
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			sample.printOrbitalEnergies();
			sample.print("mol_orbital", "flags");
		} finally {
			System.setOut(out);
		}
		// The hexadecimal flags print in decimal, so 0x1F becomes 31 and 0x0A becomes 10, and
		// -0.4380 prints as -0.438. Carriage returns are dropped so that the text matches under
		// either line separator.
		assertEquals("\n-0.438 \n31 10 \n2 3 \n", printed.toString().replace("\r", ""));
	}

	@Test
	public void centerAndFitTakeEveryAtom() throws Exception {
		StringBuilder csf = new StringBuilder("molstruct line\nobject_class atom\n"
			+ "property xyz_coordinates editor angstrom 3 3 FLOAT\nproperty anum editor unit 0 1 INTEGER\n"
			+ "ID xyz_coordinates anum\n");
		for (int i = 0; i < 6; i++)
			csf.append(i + 1).append(' ').append(i < 2 ? 0 : 30).append(" 0 ").append(i).append(" 6\n");
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "line.csf", csf.toString());
		ChemApp app = ChemAppHarness.applet(folder, 300, 300, "sample", "line.csf");
		ChemAppHarness.paint(app);

		// Moving the view off centre first gives centerInWindow something to undo.
		app.amat.translate(50, 20, 0);
		app.centerInWindow();
		int[] sum = new int[3];
		int[] p = new int[3];
		for (int i = 0; i < 6; i++) {
			double[] xyz = (double[]) app.chemSamp.get("atom", "xyz_coordinates", i);
			app.amat.transform(new float[] {(float) xyz[0], (float) xyz[1], (float) xyz[2]}, p, 1);
			for (int k = 0; k < 3; k++)
				sum[k] += p[k];
		}
		for (int k = 0; k < 3; k++)
			assertEquals(0, sum[k] / 6.0, 1.0);

		// After fitting, every atom must lie within 150 pixels of the centre of the 300-pixel
		// window, and the scale must have dropped below 20.
		app.fitInWindow();
		for (int i = 0; i < 6; i++) {
			double[] xyz = (double[]) app.chemSamp.get("atom", "xyz_coordinates", i);
			app.amat.transform(new float[] {(float) xyz[0], (float) xyz[1], (float) xyz[2]}, p, 1);
			assertTrue(Math.abs(p[0]) < 150 && Math.abs(p[1]) < 150);
		}
		assertTrue(app.amat.scaleFactor < 20);
	}

	@Test
	public void theDesktopProgramShowsTheSampleNamedOnItsCommandLine() throws Exception {
		ChemApp.main(new String[] {"samples/formaldehyde.csf"});
		ChemAppFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof ChemAppFrame)
				frame = (ChemAppFrame) f;
		ChemApp app = (ChemApp) frame.getComponent(0);
		// The frame paints on its own thread, so this waits up to ten seconds for the first paint.
		for (int i = 0; i < 100 && !app.painted; i++)
			Thread.sleep(100);
		assertTrue(app.painted);
		assertEquals(360, app.getWidth());
		assertEquals(360, app.getHeight());
		assertEquals(4, app.chemSamp.objectClassSize("atom"));
		assertTrue(ChemAppHarness.count(app, 2) > 50);
		// keys reach the sample through the popup menu's listener
		app.popupMenu.keyTyped('l');
		assertTrue(app.chemSamp.drawingOptions.isLine());
		frame.dispose();
	}
}
