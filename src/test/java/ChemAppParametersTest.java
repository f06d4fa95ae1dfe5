/*
 * Loads the shipped formaldehyde sample with a full set of page parameters and checks that they
 * hold from the first paint: scale, style, labels, caption, background and text colours, and
 * continuous spin about z. A second test checks that ColorRamp gives every colour a run of palette
 * slots that brightens from its first slot to its last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class ChemAppParametersTest {
	static final File SAMPLES = new File("samples");

	@Test
	public void theParametersOfThePageAreInForceFromTheFirstPaint() throws Exception {
		ChemApp app = ChemAppHarness.applet(SAMPLES, 240, 240,
			"sample", "formaldehyde.csf", "moleculeStyle", "cylinder", "scale", "2",
			"background", "cyan", "textColor", "blue", "caption", "Formaldehyde",
			"atomLabel", "atoms formal charges", "continuousRotation", "z 15");
		assertEquals(40.0f, app.amat.scaleFactor, 1e-4);
		BufferedImage screen = ChemAppHarness.paint(app);

		MoleculeDrawingOptions options = app.chemSamp.drawingOptions;
		assertTrue(options.isCylinder());
		assertTrue(options.labelAtoms() && options.labelAtomCharges() && !options.labelAtomNumbers());
		assertEquals("Formaldehyde", app.chemSamp.getCaption());
		assertEquals(4, app.chemSamp.objectClassSize("atom"));

		// the buffer leaves a 35 pixel caption strip; its corner shows the cyan background
		assertEquals(240 * (240 - 35), app.offScreenImage.pixMap.length);
		assertEquals(MoleculeDrawingOptions.C_CYAN, app.offScreenImage.pixMap[0]);
		// the first paint reaches the screen with the molecule: oxygen's red, the labels in blue,
		// the caption in black below the buffer
		int red = 0;
		for (int y = 0; y < 205; y++)
			for (int x = 0; x < 240; x++)
				if ((screen.getRGB(x, y) & 0xffff) == 0 && (screen.getRGB(x, y) & 0xff0000) > 0x400000)
					red++;
		assertTrue(red > 10);
		assertTrue(ChemAppHarness.count(screen, Color.blue) > 10);
		int black = 0;
		for (int y = 205; y < 240; y++)
			for (int x = 0; x < 240; x++)
				if (screen.getRGB(x, y) == Color.black.getRGB())
					black++;
		assertTrue(black > 10);

		// spinning about z, 15 degrees a paint: each paint that reaches the screen asks for the next
		assertTrue(app.continuousMode);
		assertEquals('z', app.rotateAxis);
		// After zrot by an angle from the unit matrix, xx is the angle's cosine and yx its sine,
		// so atan2 recovers the turn.
		double before = Math.toDegrees(Math.atan2(app.amat.yx, app.amat.xx));
		// The pause lets the next spin step come due before the following paint.
		Thread.sleep(200);
		ChemAppHarness.paint(app);
		// Adding 720 before the modulo wraps a negative difference into the range 0 to 360. A
		// remainder near 0 then means the view turned by whole steps of 15 degrees.
		double turned = (Math.toDegrees(Math.atan2(app.amat.yx, app.amat.xx)) - before + 720) % 360;
		assertTrue(turned > 1);
		assertEquals(0, Math.IEEEremainder(turned, 15), 0.05);
		// Stops the spin so that it asks for no more paints once the test ends.
		app.setSpinMode(false);
	}

	@Test
	public void eachColourHasItsOwnRunOfShadesFromDarkToLight() {
		ColorRamp ramp = new ColorRamp(new double[] {1, 1, 1}, new double[] {1, 1, 1},
			OffScrn.gColorDepth, OffScrn.gNumberOfColors, OffScrn.gColorBase);
		for (int c = 0; c < OffScrn.gNumberOfColors; c++) {
			// Colour c owns gColorDepth slots starting at gColorBase + c * gColorDepth. The RGB
			// sum of its first slot must be below that of its last.
			int first = OffScrn.gColorBase + c * OffScrn.gColorDepth, last = first + OffScrn.gColorDepth - 1;
			assertTrue(c + "", (ramp.red[first] & 0xff) + (ramp.green[first] & 0xff) + (ramp.blue[first] & 0xff)
				< (ramp.red[last] & 0xff) + (ramp.green[last] & 0xff) + (ramp.blue[last] & 0xff));
		}
	}
}
