import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

/**
 * This class represents the application Frame.
 */
public class ChemAppFrame extends Frame {
  /**
   * A flag indicating that the <code>addNotify()</code> method
   * has already adjusted the components.
   */
  boolean fComponentsAdjusted = false;
  /**
   * Default constructor.
   */
  public ChemAppFrame() {
    // The applet fills the client area.
    setLayout(new BorderLayout());
    setSize(360, 360);
    setTitle("ChemApplet");
    addWindowListener(new SymWindow(this));
  }
  /**
   * Create then install an instance of the applet into the Frame.
   * @param title The frame title.
   */
  public ChemAppFrame(String title) {
    // Registers SymWindow. A second listener added below also exits the VM, and both run on close.
    this();
    this.setTitle(title);

	/*
     * Create an instance of the applet.
     */
    ChemApp applet = new ChemApp();
    // The frame is the host: the current folder is the document base, and there are no parameters.
    try {
      applet.setStub(new ChemAppStub(new File(System.getProperty("user.dir")).toURI().toURL(), new Hashtable()));
    } catch (Exception e) {
      System.out.println(e);
    }
    // Only setup is called, not init, so no applet parameters are read. The sample name comes from
    // main.
    applet.setup();
    applet.start();

    /*
     * Add the newly created applet to the Frame.
     */
    add(applet, BorderLayout.CENTER);

	addWindowListener( new WindowAdapter() {
		public void windowClosing( WindowEvent e ) {
			dispose();
			System.exit(0);
		}
	});

  }
  /**
   * Moves the Frame to a fixed position before showing it.
   */
  public synchronized void show() {
    // Always opens at 50,50 on screen.
    move(50, 50);
    super.show();
  }
  /**
   * Override the <code>addNotify()</code> method in order to provide this
   * container with insets.
   * <P>Every component is moved by the insets so that it is not covered
   * by the Frame's decorations.  Only do this once.
   */
  public void addNotify() {
    /*
     * Retain the current width and height, as these could be non-zero
     * to force a non-default size.
     */
    Dimension currentSize = getSize();
    // Insets are known only after the peer exists, so the size is captured before this call.
    super.addNotify();
    /*
     * Don't run the code inside this 'if' more than once.
    */
    if (fComponentsAdjusted)
      return;
    /*
     * Now we can set the size, including insets.
     */
    setSize(insets().left + insets().right + currentSize.width, insets().top
              + insets().bottom + currentSize.height);
    /*
     * Move each component by the insets.
     */
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++) {
      Point p = components[i].getLocation();
      p.translate(insets().left, insets().top);
      components[i].setLocation(p);
    }
    /*
     * Flag this operation as done.
     */
    fComponentsAdjusted = true;
  }
  /**
   * Closes and disposes the Frame.
   */
  void ChemAppFrame_WindowClosing(WindowEvent event) {
    dispose();
  }

  /**
   * The window listener class for the ChemAppFrame class.
   */
  static class SymWindow extends WindowAdapter {
    private ChemAppFrame frame;
    /**
     * Handle any Window events generated.
     * @param event The WindowEvent that has been fired.
     */
    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();
      // Ignores close events whose source is not this frame.
      if (object == frame)
        frame.ChemAppFrame_WindowClosing(event);
    }

   /**
   * Create a new instance of this window listening class.
   * @param window The targeted ChemAppFrame window to be closed, etc.
   */
    SymWindow(ChemAppFrame window) {
      frame = window;
    }
  }
}
