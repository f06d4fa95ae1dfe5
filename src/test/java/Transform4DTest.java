import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Transform4DTest {
	static int[] apply(Transform4D t, float x, float y, float z) {
		int[] out = new int[3];
		t.transform(new float[] {x, y, z}, out, 1);
		return out;
	}

	@Test
	public void viewStartsAtScaleTwentyAndTheDragRotatesAboutTheScreenAxes() {
		ChemApp app = new ChemApp();
		app.setup();
		assertEquals(20.0f, app.amat.scaleFactor, 1e-6);
		assertArrayEquals(new int[] {20, 0, 0}, apply(app.amat, 1, 0, 0));

		// turn the molecule's z axis to the screen's x axis
		app.amat.yrot(90);
		assertArrayEquals(new int[] {20, 0, 0}, apply(app.amat, 0, 0, 1));
		// a later turn about the screen's x axis leaves that point where it is
		app.tmat.unit();
		app.tmat.xrot(90);
		app.amat.mult(app.tmat);
		assertArrayEquals(new int[] {20, 0, 0}, apply(app.amat, 0, 0, 1));
		// and carries the screen's y axis to z: the top turns towards the viewer
		assertArrayEquals(new int[] {0, 0, 20}, apply(app.amat, 0, -1, 0));
	}

	@Test
	public void scaleReachesTheTranslationAndTheScaleFactor() {
		Transform4D t = new Transform4D();
		t.translate(10, -4, 2);
		t.scale(3);
		assertArrayEquals(new int[] {33, -12, 6}, apply(t, 1, 0, 0));
		assertEquals(3.0f, t.scaleFactor, 1e-6);
		t.scale(0.5f);
		assertEquals(1.5f, t.scaleFactor, 1e-6);
	}

	@Test
	public void translateAfterARotationMovesInScreenSpace() {
		ChemApp app = new ChemApp();
		app.setup();
		app.amat.zrot(90);
		app.amat.yrot(45);
		app.translate(7, -5);
		int[] before = apply(app.amat, 0, 0, 0);
		assertArrayEquals(new int[] {7, -5, 0}, before);
	}
}
