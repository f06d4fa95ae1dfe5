import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Hosts ChemApp as a page does: a ChemAppStub with a document base and parameters, an applet
 * with a peer (so that its label image exists), then init() and paints onto an image.
 */
class ChemAppHarness {
	static File folder() throws IOException {
		return Files.createTempDirectory("chemapp").toFile();
	}

	static File write(File folder, String name, byte[] data) throws IOException {
		File f = new File(folder, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	static File write(File folder, String name, String text) throws IOException {
		return write(folder, name, text.getBytes("ISO-8859-1"));
	}

	/** nameValues: parameter name, value, name, value, ... */
	static ChemApp applet(File folder, int width, int height, String... nameValues) throws IOException {
		Hashtable parameters = new Hashtable();
		for (int i = 0; i < nameValues.length; i += 2)
			parameters.put(nameValues[i].toLowerCase(), nameValues[i + 1]);
		ChemApp app = new ChemApp();
		app.setStub(new ChemAppStub(folder.toURI().toURL(), parameters));
		Frame frame = new Frame();
		frame.add(app);
		frame.addNotify();
		app.setSize(width, height);
		app.init();
		return app;
	}

	/** Renders the view anew, on the event thread as AWT does, and returns what reaches the screen. */
	static BufferedImage paint(ChemApp app) throws Exception {
		BufferedImage screen = new BufferedImage(app.getWidth(), app.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = screen.getGraphics();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, app.getWidth(), app.getHeight());
		((java.awt.Graphics2D) g).setBackground(Color.lightGray);
		EventQueue.invokeAndWait(() -> {
			app.painted = false;
			app.paint(g);
		});
		g.dispose();
		return screen;
	}

	/** The colour (ChemicalSample.elementColor value) of an off-screen pixel, -1 for backgrounds. */
	static int block(byte pixel) {
		int p = pixel & 0xff;
		return p < 17 ? -1 : (p - 17) / 30;
	}

	static int block(ChemApp app, int x, int y) {
		return block(app.offScreenImage.pixMap[x + y * app.offScreenImage.offScreenImage.getWidth(null)]);
	}

	/** Pixels of one colour block in the off-screen buffer. */
	static int count(ChemApp app, int colour) {
		int n = 0;
		for (byte p : app.offScreenImage.pixMap)
			if (block(p) == colour)
				n++;
		return n;
	}

	static int count(BufferedImage image, Color c) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}
}
