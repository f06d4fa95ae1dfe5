/*
 * Offers four mutually exclusive background colors as checkbox items in one menu. At construction
 * each item's check state is read from the drawing options. A click writes the chosen color back
 * to those options and asks the applet to repaint. setColor pulls the state the other way, from
 * the options into the items, when the color has been changed elsewhere.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Allow the user to pick the colour of the background.
 *  <p>
 *  The chosen color is stored in ChemicalSample.drawingOptions and the
 *  applet is repainted.
 */
public class BackgroundMenu extends Menu implements ItemListener {
    CheckboxMenuItem white, black, grey, cyan;
    ChemApp chemApp;
    
    BackgroundMenu (ChemApp chemApp) {
        super("Background color");
        this.chemApp = chemApp;

        // Each item starts checked only if the drawing options already report that color, so the
        // menu matches whatever background was set before it was built.
        white = new CheckboxMenuItem("White",chemApp.chemSamp.drawingOptions.isBackgroundWhite());
        add(white);
        white.addItemListener(this);
        black = new CheckboxMenuItem("Black",chemApp.chemSamp.drawingOptions.isBackgroundBlack());
        add(black);
        black.addItemListener(this);
        grey  = new CheckboxMenuItem("Grey", chemApp.chemSamp.drawingOptions.isBackgroundGrey());
        add(grey);
        grey.addItemListener(this);
        cyan  = new CheckboxMenuItem("Cyan", chemApp.chemSamp.drawingOptions.isBackgroundCyan());
        add(cyan);
        cyan.addItemListener(this);
    }

    protected void uncheckAll() {
        white.setState(false);
        black.setState(false);
        grey.setState(false);
        cyan.setState(false);
    }
    /**
     * Dispatch is by the item's label string, so these strings must match the ones given to the
     * constructors exactly; an unmatched label does nothing. The state change is ignored, so
     * clicking the checked item, which AWT reports as a deselect, still leaves it checked.
     */
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem cb = (CheckboxMenuItem)e.getItemSelectable();
        String s = (String)e.getItem();
        if (s.equals("White")) {
            // AWT checkbox menu items have no group, so without clearing all four first the
            // previously chosen color would stay checked too.
            uncheckAll();
            white.setState(true);
            chemApp.chemSamp.drawingOptions.setBackgroundWhite();
            chemApp.repaintIfPainted();
        } else if (s.equals("Black")) {
            uncheckAll();
            black.setState(true);
            this.chemApp.chemSamp.drawingOptions.setBackgroundBlack();
            this.chemApp.repaintIfPainted();
        } else if (s.equals("Grey")) {
            uncheckAll();
            grey.setState(true);
            this.chemApp.chemSamp.drawingOptions.setBackgroundGrey();
            this.chemApp.repaintIfPainted();
        } else if (s.equals("Cyan")) {
            uncheckAll();
            cyan.setState(true);
            this.chemApp.chemSamp.drawingOptions.setBackgroundCyan();
            this.chemApp.repaintIfPainted();
        }
    }

    // Syncs the checkboxes with the current background color
    public void setColor() {
        // Each item is set from the options, both on and off; if the options report none of the
        // four colors, all four end up unchecked.
        black.setState(chemApp.chemSamp.drawingOptions.isBackgroundBlack());
        white.setState(chemApp.chemSamp.drawingOptions.isBackgroundWhite());
        grey.setState(chemApp.chemSamp.drawingOptions.isBackgroundGrey());
        cyan.setState(chemApp.chemSamp.drawingOptions.isBackgroundCyan());
    }
}
