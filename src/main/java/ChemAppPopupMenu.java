/*
 * Builds the applet's pop-up menu and turns both menu picks and typed keys into operations on the
 * ChemApp and its ChemicalSample. The constructor adds the submenus and plain items in display
 * order, and registers this object as the action listener of the plain items. actionPerformed
 * identifies an item by comparing its action command with the label constants. keyTyped maps
 * single characters onto the same operations and some extra ones, then calls the affected submenu
 * so its state follows the change. chemApp and its chemSamp must already exist when the menu is
 * built, because several submenus and the surface lookup read them.
 */
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

public class ChemAppPopupMenu extends PopupMenu implements ActionListener, KeyListener {

  protected ShowSurfaceMenu showSurface;
  protected BallAndCylinderStyleMenu ballAndCylinderStyle;
  protected SpinMenu spin;
  protected ChemicalStyleMenu style;
  protected LabelStyleMenu labelStyle;
  protected BackgroundMenu backgroundColor;
  protected TextColorMenu textColor;

  protected MouseModeMenu mouseMode;

  /**
   * Plain items whose clicks come back to actionPerformed in this class, matched there by label.
   */
  protected MenuItem faster; 
  protected MenuItem slower;
  protected MenuItem center;
  protected MenuItem fit;
  protected MenuItem about;
  protected MenuItem aboutCAChe;
  protected ChemApp chemApp;

  /**
   * Each label is also the item's action command, because an AWT MenuItem with no explicit command
   * reports its label; renaming a constant changes both the shown text and the match in
   * actionPerformed.
   */
  private final String aboutString = "About ChemApplet...";
  /**
   * Address opened by the about item; if the browser cannot show it, it is printed to the console.
   */
  private final String CACheSite = "http://www.vendor.example/prods/cache";

  private final String aboutCACheString = "About CAChe...";

  private final String fasterString = "Faster";
  private final String slowerString = "Slower";
  private final String centerString = "Center";
  private final String fitString = "Fit";

  /**
   * Counts how many times an unrecognised key has brought up the help; it starts at zero as a
   * field default and stops counting at 2, after which unknown keys do nothing.
   */
  short defaultTimes;


  /**
   * Items appear in the order of the add calls, with separators grouping the mouse mode, spin and
   * speed, centring, the style submenus, surfaces, and the about items.
   */
  ChemAppPopupMenu(ChemApp chemApp) { 
    super("ChemApplet Operations");
    this.chemApp = chemApp;

    mouseMode = new MouseModeMenu(this.chemApp);
    add(mouseMode);

    addSeparator();

    spin = new SpinMenu(this.chemApp);
    add(spin);

    slower = new MenuItem(slowerString);
    faster = new MenuItem(fasterString);
    add(slower);
    add(faster);

    slower.addActionListener(this);
    faster.addActionListener(this);

    center = new MenuItem(centerString);
    fit = new MenuItem(fitString);
    addSeparator();
    add(center);
    add(fit);

    center.addActionListener(this);
    fit.addActionListener(this);

    addSeparator();

    style = new ChemicalStyleMenu(this.chemApp);
    add(style);

    // This submenu gets the sample rather than the applet, so chemApp.chemSamp must already be
    // set.
    ballAndCylinderStyle = new BallAndCylinderStyleMenu(this.chemApp.chemSamp);
    add(ballAndCylinderStyle);

    labelStyle = new LabelStyleMenu(this.chemApp);
    add(labelStyle);

    backgroundColor = new BackgroundMenu(this.chemApp);
    add(backgroundColor);

    textColor = new TextColorMenu(this.chemApp);
    add(textColor);

    // The surface submenu is created only when the sample reports file names; with null,
    // showSurface stays null and the menu gets neither the separator nor the surface entry.
    String[] surfName = this.chemApp.chemSamp.surfaceFileNames();
    if (surfName != null)
      showSurface = new ShowSurfaceMenu(surfName, this.chemApp.chemSamp);

    if (showSurface != null) {
      addSeparator();
      add(showSurface);
    }

    aboutCAChe = new MenuItem(aboutCACheString);
    add(aboutCAChe);

    aboutCAChe.addActionListener(this);

    about = new MenuItem(aboutString);
    add(about);

    about.addActionListener(this);
  }

  public void keyPressed(KeyEvent evt) {}

  public void keyReleased(KeyEvent evt) {}

  /**
   * The AWT event is reduced to its character and passed to the int overload, which callers can
   * also invoke directly with a character code.
   */
  public void keyTyped(KeyEvent evt) {
    keyTyped(evt.getKeyChar());
  }

  public void keyTyped(int keyChar) {
    ChemicalSample chemSamp;
    chemSamp = chemApp.chemSamp;
    URL doc;
    // Letter keys accept either case.
    switch (keyChar) {
      // Space toggles continuous spinning; when it turns on, the spin submenu is given the current
      // rotateAxis, and when it turns off it is given a space instead of an axis letter.
      case ' ':  // space bar
                chemApp.continuousMode = !chemApp.continuousMode;
                chemApp.repaintIfPainted();
                if (chemApp.continuousMode)
                  spin.setSpinItems((char) chemApp.rotateAxis, true);
                else
                  spin.setSpinItems(' ', true);
                break;
      // Negating the angle reverses the spin direction, e.g. 3 becomes -3 and back; the i key sets
      // it to positive 3 again.
      case '!': chemApp.rotateAngle = -chemApp.rotateAngle;
                break;
      // The mode changes on the applet first, and mouseMode.setMode() then updates the submenu
      // from it; r and t follow the same two steps.
      case '%': chemApp.setScaleMode();
                mouseMode.setMode();
                break;
      case 'B': 
      // Style keys change the sample's drawing options, then style.setStyle() updates the style
      // submenu, then the view is redrawn.
      case 'b': chemSamp.drawingOptions.setBallAndCylinder();
               style.setStyle();
               chemApp.repaintIfPainted();
               break;
      case 'C': 
      // The sample's centring is applied to the applet's amat matrix before the repaint and the
      // recentring in the window.
      case 'c': chemSamp.centerTransform(chemApp.amat);
               chemApp.repaintIfPainted();
               chemApp.centerInWindow();
               break;
      case 'F': 
      case 'f': //fit
               chemApp.fitInWindow();
               break;
      case 'I': 
      case 'i': chemApp.rotateAngle = 3;
                break;
      case 'L': 
      case 'l': chemSamp.drawingOptions.setLine();
                style.setStyle();
                chemApp.repaintIfPainted();
                break;

      case 'M': 
      // Any exception from printing, for example when the sample has no mol_orbital class, is
      // caught and ignored, so the key does nothing.
      case 'm': try {
                  chemSamp.print("mol_orbital", "eig_vec");
                } catch (Exception ex) {}
                // print coefficients of molecular orbitals
                break;

      case 'O': 
      case 'o': try {
                  chemSamp.printOrbitalEnergies();
                } catch (Exception ex) {}
                break;

      case 'R': 
      case 'r': chemApp.setRotateMode();
                mouseMode.setMode();
                break;
      case 'S': 
      case 's': chemSamp.drawingOptions.setSpaceFilling();
                style.setStyle();
                chemApp.repaintIfPainted();
                break;
      case 'T': 
      case 't': chemApp.setTranslateMode();
                mouseMode.setMode();
                break;
      case 'W': 
      // The axis letter is stored as a byte; spin mode is set to the current continuousMode value
      // rather than switched on, and the spin submenu gets the same letter and flag. x, y and z
      // work the same way.
      case 'w': chemApp.setRotateAxis((byte) 'w');
                chemApp.setSpinMode(chemApp.continuousMode);
                spin.setSpinItems('w', chemApp.continuousMode);
                break;
      case 'X': 
      case 'x': chemApp.setRotateAxis((byte) 'x');
                chemApp.setSpinMode(chemApp.continuousMode);
                spin.setSpinItems('x', chemApp.continuousMode);
                break;
      case 'Y': 
      case 'y': chemApp.setRotateAxis((byte) 'y');
                chemApp.setSpinMode(chemApp.continuousMode);
                spin.setSpinItems('y', chemApp.continuousMode);
                break;
      case 'Z': 
      case 'z': chemApp.setRotateAxis((byte) 'z');
                chemApp.setSpinMode(chemApp.continuousMode);
                spin.setSpinItems('z', chemApp.continuousMode);
                break;
      // Each press moves to the next text or background option; the matching submenu is updated
      // before the repaint.
      case '\\': chemSamp.drawingOptions.nextTextColor();
               textColor.setColor();
               chemApp.repaintIfPainted();
               break;
      case '/': chemSamp.drawingOptions.nextBackground();
                backgroundColor.setColor();
                chemApp.repaintIfPainted();
               break;
      // The shifted and unshifted characters of each key do the same thing, so + and = both speed
      // up the rotation.
      case '+':
      case '=': chemApp.rotateFaster();
                break;
      case '-':
      case '_': chemApp.rotateSlower();
                break;
      case '<': chemApp.makeSmaller();
                break;
      case '>': chemApp.makeBigger();
                break;
      case '?':
      case 'h':
      // Help prints the command list to the console, then asks the browser to open
      // ChemAppKeys.html from the document base; if the URL or the applet context fails, only the
      // exception is printed.
      case 'H': System.out.println(" ");
                System.out.println(this.listCommands());
                try {
                  doc = new URL(chemApp.getDocumentBase(), "ChemAppKeys.html");
                  chemApp.getAppletContext().showDocument(doc, "ChemApplet Keyboard Commands");
                } catch (Exception ex) {
                  System.out.println(ex);
                }
                break;
       // Unknown keys show the same help, but only for the first two; after that nothing is
       // printed or opened, since nothing in this class resets defaultTimes.
       default: if (defaultTimes < 2) {
                  defaultTimes++;
                  System.out.println(" ");
                  System.out.println(this.listCommands());
                  try {
                    doc = new URL(chemApp.getDocumentBase(), "ChemAppKeys.html");
                    chemApp.getAppletContext().showDocument(doc, "ChemApplet Keyboard Commands");
                  } catch (Exception ex) {
                    System.out.println(ex);
                  }
                }
                break;
    }
  }

  /**
   * Builds the console text used by the help and unknown-key branches of keyTyped.
   */
  public String listCommands() {
    StringBuffer commands = new StringBuffer();

    commands.append("Keyboard commands:\n");
    commands.append("   r - mouse rotates\n");
    commands.append("   t - mouse translates\n");
    commands.append("   % - mouse scales\n\n");
    commands.append("   l - line\n");
    commands.append("   b - ball and cylinder\n");
    commands.append("   s - spacefill\n\n");
    commands.append("   c - center in the window\n");
    commands.append("   f - fit in the window\n\n");
    commands.append("   x - rotate about the x-axis\n");
    commands.append("   y - rotate about the y-axis\n");
    commands.append("   z - rotate about the z-axis\n");
    commands.append("   w - rotate about x and y\n");
    commands.append("   ! - reverse rotation direction\n");
    commands.append("   space - stop rotation\n");
    commands.append("   + - rotate faster\n");
    commands.append("   - - rotate slower\n");    
    commands.append("   < - smaller\n");    
    commands.append("   > - larger\n");    
    commands.append("   / - next background color\n"); 
    commands.append("   \\ - next text color\n");
    commands.append("   o - list orbital energies\n");
    return commands.toString();
  }

  /**
   * Dispatch is by label text, so two items with the same label would run the same branch; an
   * unmatched command does nothing.
   */
  public void actionPerformed(ActionEvent evt) {
      String label = evt.getActionCommand(); 
      if (label.equals(slowerString)) {
        chemApp.rotateSlower();
      } else if (label.equals(fasterString)) {
        chemApp.rotateFaster();
      } else if (label.equals(centerString)) {
        chemApp.centerInWindow();
      } else if (label.equals(fitString)) {
        chemApp.fitInWindow();
      } else if (label.equals(aboutCACheString)) {     
        // If the URL cannot be built or shown, the address is printed to the console instead.
        URL CACheURL;
        try {
          CACheURL = new URL(CACheSite);
          chemApp.getAppletContext().showDocument(CACheURL, "About CAChe");
        } catch (Exception ex) {
          System.out.println("To learn about CAChe visit:"); 
          System.out.println(CACheSite);
        }
      } else if (label.equals(aboutString)) {
        // A new about dialog is created on each pick, and pack() sizes it before it is shown.
        AboutChemApp aboutBox = new AboutChemApp(chemApp);
        aboutBox.pack();
        aboutBox.setVisible(true);
      }

      return;
  }
}
