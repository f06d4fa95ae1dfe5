/*
 * Exercises Bonds through a whole hosted applet, using one carbon–oxygen double bond. co() writes
 * the sample to a fresh folder, starts the applet with extra page parameters and paints once. The
 * tests then read the off-screen buffer, where ChemAppHarness.block turns each byte into an
 * element colour or -1. They cover each half's colour in every bond style, how the radius choice
 * changes the drawn area, a bond property label on screen, and a wide sloped IntegerCylinder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class BondsTest {
	// carbon (colour 4) and oxygen (colour 2) 4 Angstrom apart, joined by a double bond
	static final String CO =
		"molstruct co\n"
		+ "object_class atom\n"
		+ "property xyz_coordinates editor angstrom 3 3 FLOAT\n"
		+ "property anum editor unit 0 1 INTEGER\n"
		+ "property sym editor none 0 1 STRING\n"
		+ "ID xyz_coordinates anum sym\n"
		+ "1 -2.0 0.0 0.0 6 C\n"
		+ "2 2.0 0.0 0.0 8 O\n"
		+ "object_class bond\n"
		+ "property bond_type editor none 0 1 INTEGER\n"
		+ "property bo_width editor angstrom 3 1 FLOAT\n"
		+ "ID bond_type bo_width\n"
		+ "7 2 0.4\n"
		+ "object_class connector\n"
		+ "property atom_bond editor none 0 2 INTEGER\n"
		+ "ID atom_bond\n"
		+ "1 2 7\n"
		+ "2 1 7\n";

	static ChemApp co(String... parameters) throws Exception {
		File folder = ChemAppHarness.folder();
		ChemAppHarness.write(folder, "co.csf", CO);
		// The sample pair comes first and the extra name/value pairs follow it: copyOf pads the
		// array with nulls, which arraycopy then fills, so co("moleculeStyle", "line") passes
		// {"sample", "co.csf", "moleculeStyle", "line"}.
		String[] p = Arrays.copyOf(new String[] {"sample", "co.csf"}, 2 + parameters.length);
		System.arraycopy(parameters, 0, p, 2, parameters.length);
		ChemApp app = ChemAppHarness.applet(folder, 200, 200, p);
		ChemAppHarness.paint(app);
		return app;
	}

	@Test
	public void eachBondStyleDrawsEachHalfInItsAtomsColourAndSpaceFillingNone() throws Exception {
		String[] styles = {"ballAndCylinder", "ballAndMultiCylinder", "cylinder", "multicylinder", "line"};
		for (String style : styles) {
			ChemApp app = co("moleculeStyle", style);
			// The 4 Angstrom bond is centred on column 100 of the 200-pixel buffer, so column 92
			// lies on carbon's half and column 108 on oxygen's.
			assertEquals(style, 4, ChemAppHarness.block(app, 100 - 8, 100));
			assertEquals(style, 2, ChemAppHarness.block(app, 100 + 8, 100));
		}
		// With no moleculeStyle the default is space filling, which draws no bond: all 17 columns
		// about the midpoint stay background.
		ChemApp app = co();
		assertTrue(app.chemSamp.drawingOptions.isSpaceFilling());
		for (int x = 100 - 8; x <= 100 + 8; x++)
			assertEquals(-1, ChemAppHarness.block(app, x, 100));
	}

	static int bondPixels(ChemApp app) {
		// Counts drawn pixels in every row of the 41 columns about the midpoint, so a one-pixel
		// line scores exactly 41.
		int n = 0;
		for (int y = 0; y < 200; y++)
			for (int x = 100 - 20; x <= 100 + 20; x++)
				if (ChemAppHarness.block(app, x, y) >= 0)
					n++;
		return n;
	}

	@Test
	public void theRadiusChoiceDecidesHowTheBondIsDrawn() throws Exception {
		ChemApp line = co("moleculeStyle", "ballAndMultiCylinder", "bondRadius", "single line");
		ChemApp single = co("moleculeStyle", "ballAndMultiCylinder", "bondRadius", "single bond order");
		ChemApp formal = co("moleculeStyle", "ballAndMultiCylinder");
		ChemApp property = co("moleculeStyle", "ballAndMultiCylinder", "bondRadius", "bo_width");

		assertEquals(41, bondPixels(line));
		// A cylinder of BONDRADIUS drawn at bond order one covers more than one row in each
		// column.
		assertTrue(bondPixels(single) > 41);
		// the double bond: the same cylinder, drawn in two segments
		assertEquals(bondPixels(single), bondPixels(formal));
		// The two segments cover the same pixels but shade them differently, so the two buffers
		// differ.
		assertFalse(Arrays.equals(single.offScreenImage.pixMap, formal.offScreenImage.pixMap));
		// bo_width is 0.4 Angstrom, wider than BONDRADIUS at 0.15.
		assertTrue(bondPixels(property) > bondPixels(single));

		// the menu's items reach the drawing too
		Bonds bonds = (Bonds) property.chemSamp.getObjectClass("bond");
		// The item label names no property, so radiusProperty becomes null and radiusStyle alone
		// brings back the one-pixel line.
		bonds.setRadiusProperty("Single line");
		ChemAppHarness.paint(property);
		assertEquals(41, bondPixels(property));
	}

	@Test
	public void aBondPropertyLabelIsDrawnAtTheBond() throws Exception {
		// Labels show up as white screen pixels. Without bondLabel no pixel is white, so any white
		// pixel found below comes from the label.
		assertEquals(0, ChemAppHarness.count(ChemAppHarness.paint(co("moleculeStyle", "cylinder")), Color.white));
		ChemApp app = co("moleculeStyle", "cylinder", "bondLabel", "bo_width");
		assertTrue(app.chemSamp.drawingOptions.labelBondProperty());
		int white = 0;
		java.awt.image.BufferedImage screen = ChemAppHarness.paint(app);
		// Scans a box 60 pixels wide and 40 high about the bond midpoint.
		for (int y = 80; y < 120; y++)
			for (int x = 70; x < 130; x++)
				if (screen.getRGB(x, y) == Color.white.getRGB())
					white++;
		assertTrue(white > 10);
	}

	@Test
	public void aSlopedCylinderWiderThanTheSharedTablesWereMadeForIsDrawn() throws Exception {
		ChemApp app = co("moleculeStyle", "cylinder");
		// a level cylinder of radius 2000 sizes the shared tables, then a sloped one of radius 2190,
		// widened along its slope, needs more of them
		IntegerCylinder.tXYZ0 = new int[] {-50, 0, 0};
		IntegerCylinder.tXYZ1 = new int[] {50, 0, 0};
		new IntegerCylinder(2000, 2, false).Paint(app.offScreenImage, 1);
		IntegerCylinder.tXYZ0 = new int[] {-50, -50, 0};
		IntegerCylinder.tXYZ1 = new int[] {50, 50, 0};
		app.offScreenImage.clear();
		new IntegerCylinder(2190, 2, false).Paint(app.offScreenImage, 1);
		// More than 10000 pixels in colour block 2 are the sign that the second, sloped cylinder
		// was drawn.
		assertTrue(ChemAppHarness.count(app, 2) > 10000);
	}
}
