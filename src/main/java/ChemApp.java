/*
 * Loads a chemical sample, draws it into an off-screen buffer through the accumulated transform
 * amat, and lets the mouse or popup menu rotate, scale, translate or spin it. init reads the page
 * parameters into string fields and amat. The first paint builds the buffer and calls
 * loadChemSamp, which reads the sample and applies those strings as drawing options. Later paints
 * redraw the buffer only while painted is false or spin mode is on; otherwise they copy the
 * existing buffer to the screen. Every view change folds the scratch matrix tmat into amat and
 * then calls repaintIfPainted to mark the buffer stale.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.ZipInputStream;

/**
 * Applet that displays a chemical sample.
 */
public class ChemApp extends Applet implements Runnable, MouseListener, MouseMotionListener {
	ImageObserver observer;
	ChemicalSample chemSamp;
	/**
	 * Last mouse position; drag handlers compute their deltas from it and overwrite it after each
	 * drag, so each step is incremental.
	 */
	int prevx, prevy;

	// mouse modes: 'r' rotate, 's' scale, 't' translate
	byte mouseMode = 'r';
	/**
	 * painting is true from the copy step until drawImage reports completion; painted means the
	 * buffer matches amat and reached the screen.
	 */
	boolean painting = false;
	boolean painted = false;
	boolean continuousMode = false;

	// spin axes: 'x', 'y', 'z', or 'w' for combined y and x rotation
	byte rotateAxis = 'y';
	/**
	 * Angle added to amat on each spin frame; rotateFaster multiplies it by 1.5 and rotateSlower
	 * by 2/3, so one call of each restores it.
	 */
	double rotateAngle = 3.0;

	/**
	 * Holds the drawn buffer (its offScreenImage) and a second image, offScreenLabels, on which
	 * labels are drawn over a copy of the buffer.
	 */
	OffScrn offScreenImage;
	String message;
	/**
	 * Static so that the name main stores survives to loadChemSamp when the frame hosts the
	 * applet, because the frame calls setup and start but never init.
	 */
	static String chemicalSampleName;
	String zipArchive;
    /**
     * Raw parameter strings, matched in loadChemSamp; init lowercases the four label and radius
     * ones.
     */
    String moleculeStyle;
    String background;
    String textColor;
    String frameCaption;
    String atomLabel;
    String bondLabel;
    String atomRadius;
    String bondRadius;
    String surfaceName;

	protected static String copyright = "(C) 1998-9 M. Sample";
	protected static String version = "0.86a";
	protected static String versionDate = "March 14, 1999";
	ChemAppPopupMenu popupMenu;

    Thread theThread;


	public static void main(String[] args) {
		// Without an argument the name stays null, and getChemicalSample then calls init on an
		// empty sample instead of reading a file.
		chemicalSampleName = args.length > 0 ? args[0] : null;
		ChemAppFrame frame = new ChemAppFrame("ChemApplet");
		frame.setSize(360,360);
		frame.show();
	}

	/**
	 * Construct Applet.
	 */
	public ChemApp() {
	}

    /**
     * tmat is reset with unit before each increment and then multiplied into amat; amat is the
     * running view transform the sample is drawn with.
     */
    public Transform4D tmat = new Transform4D();
    public Transform4D amat = new Transform4D();

    /**
     * Called by init and directly by the frame; it resets amat to unit and applies a base scale of
     * 20 before any parameter changes it.
     */
    public void setup() {
		System.out.println(getAppletInfo());
		addMouseMotionListener(this);
		addMouseListener(this);
		amat.unit();
		amat.xrot(0);
		amat.yrot(0);
		amat.scale(20);
	}

	public void init() {
		Double number;

        setup();
		// Overwrites any name set by main; a missing parameter gives null.
		chemicalSampleName = getParameter("sample");
		moleculeStyle = getParameter("moleculeStyle");

		String value;

		// Applied after setup's scale of 20, then x, y and z rotation in that order; text that is
		// not a number makes Double.valueOf throw NumberFormatException out of init.
		value = getParameter("scale");
		if (value != null) {
			number = Double.valueOf(value);
			if (number != null)
				amat.scale(number.floatValue());
			}

		value = getParameter("xRotation");
		if (value != null) {
			number = Double.valueOf(value);
			if (number != null)
				amat.xrot(number.doubleValue());
			}

		value = getParameter("yRotation");
		if (value != null) {
			number = Double.valueOf(value);
			if (number != null)
				amat.yrot(number.doubleValue());
			}

		value = getParameter("zRotation");
		if (value != null) {
			number = Double.valueOf(value);
			if (number != null)
				amat.zrot(number.doubleValue());
			}

		background = getParameter("background");
        surfaceName = getParameter("surface");
		textColor = getParameter("textColor");
        frameCaption = getParameter("caption");
        atomLabel  = getParameter("atomLabel");
        if (atomLabel != null) atomLabel = atomLabel.toLowerCase();
        bondLabel = getParameter("bondLabel");
        if (bondLabel != null) bondLabel = bondLabel.toLowerCase();
        atomRadius = getParameter("atomRadius");
        if (atomRadius != null) atomRadius = atomRadius.toLowerCase();
        bondRadius = getParameter("bondRadius");
        if (bondRadius != null) bondRadius = bondRadius.toLowerCase();

		// The parameter's presence alone turns spin on. The first character of the first token
		// picks the axis, and any other letter keeps 'y'. A second token sets the angle: "w 4"
		// turns y by 4 and x by 2 per frame.
		value = getParameter("continuousRotation");
        if (value != null) {
            continuousMode = true;

            StringTokenizer st = new StringTokenizer(value);

		    if (st.hasMoreTokens())
                switch (st.nextToken().charAt(0)) {
                case 'x':
    			    rotateAxis = 'x';
                    break;
                case 'y':
    			    rotateAxis = 'y';
                    break;
                case 'z':
    			    rotateAxis = 'z';
                    break;
                case 'w':
    			    rotateAxis = 'w';
                    break;
                }

		    if (st.hasMoreTokens()) {
                // A non-numeric second token throws NumberFormatException out of init.
                rotateAngle = new Double(st.nextToken()).doubleValue();
                }
            }

		setLayout(null);
        Dimension d = size();
        setSize( d.width, d.height);

    }

	/**
	 * Return information about this applet.
	 * @return a String containing the applet's name, version number,
	 * authorship, and disclaimer.
	 */
	public String getAppletInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ChemApplet - the Chemical Sample Applet\n");
		buffer.append("Version " + version + "\n");
		buffer.append("Version date " + versionDate + "\n");
		buffer.append(copyright + "\n");
		buffer.append("ChemApplet may be freely distributed providing credit is given.\n");
		buffer.append("ChemApplet may be not be disassembled, decompiled or reengineered.\n");
		buffer.append("Built with Symantec Visual Cafe Professional 2.5a.\n");
		buffer.append("Requires JDK 1.1.5 and a just-in-time compiler.\n");
		buffer.append("Requires Netscape 4.07 or Internet Explorer 4.5.\n");
		return buffer.toString();
	}

	/**
	 * Return parameter information for the applet.
	 * @return an array of Strings describing these parameters.
	 */
	public String[][] getParameterInfo() {
		String pinfo[][] = {
		{"sample", "filename", "name of the chemical sample file, e.g. chemical.csf"},
		{"continuousRotation", "string", "{x | y | z} space rotation angle as integer"},
		{"background", "string", "{black | white | grey | cyan} background color"},
		{"textColor", "string", "{black | white | grey | cyan} text color"},
		{"caption", "string", "the figure caption"},
		{"atomLabel", "string", "{atoms | atom numbers | formal charges | partial charges | name of property}"},
		{"bondLabel", "string", "{bond order | name of property}"},
		{"atomRadius", "string", "{van der Waals | partial charge | name of property}"},
		{"bondRadius", "string", "{single line | single cylinder | formal bond order | bond order | name of property}"},
		{"moleculeStyle", "string", "{ballAndCylinder | spaceFill | line | cylinder | ballAndMultiCylinder | multicylinder}"}
		};
        return pinfo;
	}

	/**
	 * Builds a new ChemicalSample on every call. The name is resolved against the document base,
	 * so a relative name is looked up next to the page.
	 */
	public void getChemicalSample() {
		InputStream is;

        chemSamp = new ChemicalSample(this);

        if (chemicalSampleName == null) {
			System.gc();
            chemSamp.init();
            return;
            }

		URL url, urlOfThePage;
        try {
			System.gc();

            urlOfThePage = getDocumentBase();
            System.out.println(chemicalSampleName + " at " + urlOfThePage);
            url = new URL(urlOfThePage, chemicalSampleName);

			try {
				is = url.openStream();
				// Only the first entry of a zip archive is read.
				if (chemicalSampleName.endsWith(".zip")) {
                    zipArchive = chemicalSampleName;
					ZipInputStream zis = new ZipInputStream(is);
					zis.getNextEntry(); //assume only one entry in the archive
					chemSamp.read(zis);
                    }
				else
					chemSamp.read(is);

			} catch (Exception e) {
				System.out.println("Failed to open:");
				System.out.println("   " + url.getHost() + ":/" + url.getFile());
				System.out.println( e );
				}

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			// Runs after failures too, centering amat on whatever was read; any exception here is
			// ignored.
			try {
                chemSamp.centerTransform(amat);
                showStatus( chemicalSampleName );
			} catch (Exception e) {}
		}

	}

	/**
	 * Called from the first paint. It draws the loading text at half the buffer height, reads the
	 * sample, then maps the style strings. An unmatched moleculeStyle gives space filling and an
	 * unmatched background gives black. Text accepts white, blue and grey, and anything else gives
	 * black.
	 */
	public void loadChemSamp(Graphics g) {

		Color c = g.getColor();
		g.setColor(Color.blue);

		g.drawString("Loading " + chemicalSampleName, 5, offScreenImage.offScreenImage.getHeight(observer)/2);
		getChemicalSample();

		g.setColor(c); // restore original

		if (moleculeStyle != null) {
			if (moleculeStyle.equals("ballAndCylinder"))
				chemSamp.drawingOptions.setBallAndCylinder();
			else
			if (moleculeStyle.equals("ballAndMultiCylinder"))
				chemSamp.drawingOptions.setBallAndMultiCylinder();
			else
			if (moleculeStyle.equals("cylinder"))
				chemSamp.drawingOptions.setCylinder();
			else
			if (moleculeStyle.equals("multicylinder"))
				chemSamp.drawingOptions.setMultiCylinder();
			else
			if (moleculeStyle.equals("line"))
				chemSamp.drawingOptions.setLine();
			else
				chemSamp.drawingOptions.setSpaceFilling();
			}

		if (background != null) {
			if (background.equals("white"))
				chemSamp.drawingOptions.setBackgroundWhite();
			else
			if (background.equals("cyan"))
				chemSamp.drawingOptions.setBackgroundCyan();
			else
			if (background.equals("grey"))
				chemSamp.drawingOptions.setBackgroundGrey();
			else
				chemSamp.drawingOptions.setBackgroundBlack();
			}

		if (textColor != null) {
			if (textColor.equals("white"))
				chemSamp.drawingOptions.setTextWhite();
			else
            if (textColor.equals("blue"))
				chemSamp.drawingOptions.setTextBlue();
			else
			if (textColor.equals("grey"))
				chemSamp.drawingOptions.setTextGrey();
			else
				chemSamp.drawingOptions.setTextBlack();
			}

		// Turning the caption on shrinks the buffer by 35 pixels, so the buffer made before
		// loading must be resized here.
		if (frameCaption != null) {
			chemSamp.setCaption(frameCaption);
            chemSamp.drawingOptions.setCaptionMolecule(true);
			resizeOffScreenImage(g);
			}

		if (surfaceName != null) {
	        chemSamp.clearSurfaces();
			chemSamp.drawSurface(surfaceName, true );
			}

		// Also registered as key listener so the menu's keyboard handling reaches it.
		popupMenu = new ChemAppPopupMenu(this);
        add(popupMenu);
        addKeyListener(popupMenu);

	}

    public void paint(Graphics g) {

		boolean completed = false;

		// The first paint creates the buffer at full height, since chemSamp is still null and no
		// caption is known; an OffScrn whose image is null gets a new one at the current size.
		if (offScreenImage == null)
			offScreenImage = newOffScreenImage(g);
		else
		if (offScreenImage.offScreenImage == null)
			resizeOffScreenImage(g);

		if (chemSamp == null)
			loadChemSamp(g);

		// Skipping the redraw when painted is true makes a plain repaint only re-copy the buffer,
		// which is why view changes must clear painted.
		if (!painted || (continuousMode && isVisible())) {

			if (continuousMode) {
				tmat.unit();

				// Per-frame increment: 'w' turns y by the angle and x by half of it, e.g. angle 3
				// gives y 3 and x 1.5; an axis byte matching no case leaves tmat at unit and amat
				// unchanged.
				switch (rotateAxis) {
				case 'x':
					tmat.xrot(rotateAngle);
					break;
				case 'y':
					tmat.yrot(rotateAngle);
					break;
				case 'z':
					tmat.zrot(rotateAngle);
					break;
				case 'w':
					tmat.yrot(rotateAngle);
					tmat.xrot(rotateAngle/2);
					break;
				}

				amat.mult(tmat);
				}

			// Copied on each redraw so a background changed from the menu shows on the next
			// redraw.
			offScreenImage.backgroundColor = chemSamp.drawingOptions.backgroundColor;
			offScreenImage.clear();
			chemSamp.paint(offScreenImage);
			offScreenImage.offScreenImage.flush();
		}

		painting = true;

		  // Labels need px of at least 5 after truncation, i.e. scaleFactor of about 8.34 or more;
		  // a scaleFactor of 20 gives px 12.
		  int px = (int)(amat.scaleFactor * 0.6);
		  if (px > 4 && chemSamp.drawingOptions.drawLabels()) {
			// Labels go on a copy so the label-free buffer stays reusable; if offScreenLabels is
			// null, nothing is drawn and completed stays false.
			Image ic = offScreenImage.offScreenLabels;

			if (ic != null) {
				Graphics gc = ic.getGraphics();
				gc.drawImage(offScreenImage.offScreenImage, 0, 0, this);
				chemSamp.drawLabels(gc, offScreenImage, px);
				completed = g.drawImage(ic, 0, 0, this);
				gc.dispose();
			}
		  } else {
			completed = g.drawImage(offScreenImage.offScreenImage, 0, 0, this);
		  }

		  // While drawImage reports the image incomplete, painted stays false, so the next paint
		  // redraws the buffer and repaintIfPainted does nothing until then.
		  if (completed) {
			painting = false;
			painted = true;
		  } else
			System.out.println("drawImage did not complete the image.");

		captionMolecule(g);

		Thread.yield();
		delay(5);
    }

    /**
     * Lowers its own priority, marks the buffer stale and asks for one repaint, then ends;
     * theThread stays set, so start creates no new thread until stop clears it.
     */
    public void run() {

		try {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		} catch (Exception e) {
			e.printStackTrace();
			message = e.toString();
		}

		painted = false;
        repaint();
    }

    public void start() {

        if (theThread == null) {
            theThread = new Thread(this);
            theThread.start();
        }
    }

    public void stop() {

        if (theThread != null) {
			theThread.stop();
            theThread = null;
        }
    }

	/**
	 * MouseListener interface
	 */
    public void mouseClicked(MouseEvent event) {
		// AWT reports the popup trigger on press, release or click depending on the platform, so
		// all three handlers check it.
		if (event.isPopupTrigger())
			popupMenu.show(this, event.getX(), event.getY() );
		else {
			prevx = event.getX();
			prevy = event.getY();
			}
		requestFocus();
		}

    public void mouseEntered(MouseEvent event) {
		}

    public void mouseExited(MouseEvent event) {
		}

    public void mousePressed(MouseEvent event) {
		requestFocus();

		if (event.isPopupTrigger()) {
			popupMenu.show(this, event.getX(), event.getY() );
			return;
			}

		prevx = event.getX();
		prevy = event.getY();
		}

    public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger())
			popupMenu.show(this, event.getX(), event.getY() );
		}

	/*
	 * MouseMotionListener interface
	 */
    public void mouseDragged(MouseEvent event) {

		requestFocus();

		// In scale mode the drag length sets the amount and the vertical direction its sign: dx 3,
		// dy 4 gives +5 (down enlarges), and dx 3, dy -4 gives -5.
		int x = event.getX(), y = event.getY(), dx, dy;

		switch (mouseMode) {
		case 's':
			dx = x - prevx;
			dy = y - prevy;

			if (dy >= 0)
				scale(Math.sqrt(dx*dx + dy*dy));
			else
				scale(- Math.sqrt(dx*dx + dy*dy));
			break;
        case 'r':
		    rotate(x, y);
		    break;
        case 't':
		    translate(x - prevx, y - prevy);
		    break;
		}

		repaintIfPainted();

		// Updated after the change is applied so the next drag event measures only its own
		// movement.
		prevx = x;
		prevy = y;
		}

	/*
	 * Change mouse mode.
	 */
	public void setRotateMode() {
		mouseMode = 'r';
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	public void setTranslateMode() {
		mouseMode = 't';
		setCursor(new Cursor(Cursor.MOVE_CURSOR));
		}

	public void setScaleMode() {
		mouseMode = 's';
		setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
		}

	public boolean isRotateMode() {
		return mouseMode == 'r';
	}

	public boolean isTranslateMode() {
		return mouseMode == 't';
	}

	public boolean isScaleMode() {
		return mouseMode == 's';
	}

	public void mouseMoved(MouseEvent event) {
        return;
		}

    public void translate(int dx, int dy) {
        tmat.unit();
        tmat.translate(dx, dy, 0);
        amat.mult(tmat);
    }

    public void scale(double dscale) {
        // Factor is 1 + d/height: on a 360-tall view a drag of 36 down gives 1.1 and 36 up gives
        // 0.9. The clamp keeps it positive when an upward drag exceeds the height, e.g. -400 gives
        // -0.11, raised to 1e-8.
        dscale = 1.0 + dscale/size().height;
		dscale = Math.max(0.00000001, dscale);
        amat.scale((float)dscale);
    }

    public void rotate(int x, int y) {
        // A drag across the whole width or height turns by 360, e.g. 10 pixels on a 360-wide view
        // gives 10. The x angle is negated so dragging up tilts the top away.
        float xAngle = (prevy - y)*(360.0f/size().height);
        float yAngle = (x - prevx)*(360.0f/size().width);
        tmat.unit();
        tmat.xrot(-xAngle);
        tmat.yrot(yAngle);
        amat.mult(tmat);
    }

	public void fitInWindow() {
        // Passes the view width as the size the sample is fitted to.
        chemSamp.findTransform(amat, size().width);
		repaintIfPainted();
		}

	public void centerInWindow() {
        chemSamp.centerTransform(amat);
		repaintIfPainted();
		}

	public void rotateFaster() {
		rotateAngle = rotateAngle * 1.5;
		}

	public void rotateSlower() {
		rotateAngle = rotateAngle * 0.6666666666666666;
		}

	/**
	 * Repaints only if the last paint completed; otherwise the pending redraw already reflects the
	 * change.
	 */
	public void setSpinMode(boolean status) {
		continuousMode = status;
		repaintIfPainted();
		}

	/**
	 * The byte is stored unchecked; only 'x', 'y', 'z' and 'w' have an effect in paint.
	 */
	public void setRotateAxis(byte axis) {
		rotateAxis = axis;
		}

   public void makeSmaller() {
        amat.scale(.9f);
		repaintIfPainted();
		}

    public void makeBigger() {
        amat.scale(1.2f);
		repaintIfPainted();
		}

	/**
	* Override the Applet update method.
	*/
  	public void update(Graphics grfx) {
			// Calling paint directly skips AWT's default update, which clears the background
			// first; the buffer covers the area, so clearing would only make it flash.
			paint(grfx);
   	}

	/**
	 * With a caption, the buffer is 35 pixels shorter and that strip is cleared, e.g. a 360-tall
	 * applet gets a 325-tall buffer.
	 */
	private synchronized OffScrn newOffScreenImage(Graphics g) {
        Dimension d = getSize();
        int h = d.height;
        boolean caption = false;
		if (chemSamp != null)
            caption = chemSamp.drawingOptions.captionMolecule();
        if (caption) {
            h -= 35;
			g.clearRect(0, h, d.width, 35);
			}
    	return new OffScrn(this, d.width, h, caption);
	}

    private synchronized void resizeOffScreenImage(Graphics g) {
        Dimension d = getSize();
        int h = d.height;
        boolean caption = false;
		if (chemSamp != null)
            caption = chemSamp.drawingOptions.captionMolecule();
        if (caption) {
            h -= 35;
			g.clearRect(0, h, d.width, 35);
			}
    	// Reuses the existing OffScrn and gives it an image sized like the one newOffScreenImage
    	// computes.
    	offScreenImage.newOffScreenImage(d.width, h, caption);
	 }

    private void delay(int delay_ms) {
        try {
            Thread.sleep(delay_ms);
        } catch (Exception e) { }
	}

	/**
	 * Draws in the strip below the buffer, centered: x is half the buffer width minus half the
	 * text width, and the baseline sits one line height below the buffer.
	 */
	public void captionMolecule(Graphics g) {
		if (chemSamp.drawingOptions.captionMolecule()) {
		    int height = offScreenImage.offScreenImage.getHeight(null);
		    int width = offScreenImage.offScreenImage.getWidth(null);

			g.clearRect(0, height, width, getSize().height - height);
			g.setColor(Color.black);
			g.setFont(new Font("Helvetica", Font.BOLD, 14));
            String str = chemSamp.getCaption();
            FontMetrics fm = g.getFontMetrics();
            int  w = fm.stringWidth(str)/2;
            int  h = fm.getAscent() + fm.getDescent() + fm.getLeading();
			g.drawString(str, width/2 - w, height + h);
		}
	}

	public void repaintIfPainted() {
		// Clearing painted before repaint makes paint redraw the buffer, and further calls are
		// ignored until that paint completes.
		if (painted) {
			painted = false;
			repaint();
		}
	}

	public void disposeOffScreenImage() {
		offScreenImage.dispose();
	}

}
