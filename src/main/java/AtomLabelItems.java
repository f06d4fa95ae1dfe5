import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/** The Atom Label menu items are defined using CheckboxMenuItems.  The number
 *  of items depends on how many float data object properties are defined.  This
 *  class finds out how many there are and then creates that many CheckboxMenuItems.
 */ 

public class AtomLabelItems implements ItemListener {
    ChemicalSample chemSamp;
    CheckboxMenuItem[] cb;
    Atoms atoms;
    
    /**
     * Properties are scanned twice, once to size cb and once to fill it. Both passes must use the
     * same test, or cb gets empty slots or overruns.
     */
    AtomLabelItems(ChemicalSample chemSamp, Menu menu) {
        this.chemSamp = chemSamp;
        int i=0;

        // Counts float data properties
        atoms = (Atoms)this.chemSamp.objectClasses.get("atom");
        Enumeration et = atoms.objectProperties.elements();
        while( et.hasMoreElements() ) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            // Only single-valued FLOAT properties get a menu item; this test must match the one in
            // the second pass.
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0)      // only one value per atom
                i++;
        }
        cb = new CheckboxMenuItem[i];

        // Creates CheckboxMenuItems
        if (i > 0) {
            // The separator is added only when at least one item follows it.
            menu.addSeparator();
            i=0;
            et = atoms.objectProperties.elements();
            while( et.hasMoreElements() ) {
                ObjectProperty aobp = (ObjectProperty)et.nextElement();
                if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0) {     // add menu item, with listener
                    // If the label was passed as a parameter, set the menu object as checked
                    String label = this.chemSamp.applet.atomLabel;    // Possible atom label parameter
                    boolean b = false;
                    // "pchrg" is shown as "Partial charge" and is matched against "partial charge"
                    // in the parameter. Other names are matched in lower case, so the parameter
                    // text must be lower case to match.
                    if(aobp.name.equals("pchrg")) {
                        if (label != null)                            // if there is a label parameter
                            b = label.indexOf("partial charge") != -1;   // is the name contained is the parameter
                        cb[i] = new CheckboxMenuItem("Partial charge",b);
                    } else {
                        if (label != null)                            // if there is a label parameter
                            b = label.indexOf(aobp.name.toLowerCase()) != -1;   // is the name contained is the parameter
                        cb[i] = new CheckboxMenuItem(aobp.name, b);
                    }

                    // If the atom label was passed as a parameter, display it
                    if (b) {
                        // The property is set by its own name, such as "pchrg", not by the menu
                        // text.
                        atoms.setLabelProperty(aobp.name);                 // set the labelling style for rendering
                        this.chemSamp.drawingOptions.setLabelAtomProperty(true);  // so that we actually print this value
                    }
                    menu.add(cb[i]);
                    cb[i].addItemListener(this);
                    i++;
                }
            }
        }
    }

    // Called when the user clicks the checkbox
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem cb = (CheckboxMenuItem)e.getItemSelectable();  // which item
        String s = (String)e.getItem();                                 // label
        // State is updated before the property is set. On uncheck the label property stays set,
        // but setStyle has already turned property labelling off.
        this.setStyle(s, e.getStateChange() == ItemEvent.SELECTED);     // process

        // Atoms.setLabelProperty doesn't understand "Partial Charge"
        // as a label property name, only "pchrg" will do.
        if (s.equals("Partial charge")) {
            s = "pchrg";
        }

        atoms.setLabelProperty(s);                                      // notify data object
        this.chemSamp.applet.repaintIfPainted();                        // redraw
    }

    /**
     * Besides clearing the checks, this also turns property labelling off.
     */
    protected void uncheckAll() {
        for (int i=0; i < cb.length; i++)
            cb[i].setState(false);
        chemSamp.drawingOptions.setLabelAtomProperty(false);
    }

    // Only the chosen item keeps the given state, all others are unchecked,
    // and atom property labelling is turned on or off accordingly.
    protected void setStyle (String s, boolean state) {
        // Labelling ends up on only if an item has label s and the new state is checked.
        chemSamp.drawingOptions.setLabelAtomProperty(false);  // to be turned on if necessary
        for (int i = 0; i < cb.length; i++) {
            if (!s.equals(cb[i].getLabel())) {      // if not the style chosen, uncheck the item
                cb[i].setState(false);
            } else {                                // else it is the item
                cb[i].setState(state);
                chemSamp.drawingOptions.setLabelAtomProperty(state);
            }
        }
    }
}
