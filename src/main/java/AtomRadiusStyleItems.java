import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/** The atom radius menu items: Van der Waals plus one CheckboxMenuItem
 *  for each float data property of the atoms.
 */

public class AtomRadiusStyleItems implements ItemListener {
    ChemicalSample chemSamp;
    CheckboxMenuItem[] cb;
    Atoms atoms;
    
    AtomRadiusStyleItems(ChemicalSample chemSamp, Menu menu) {
        this.chemSamp = chemSamp;
        // Starts at 1 so that slot 0 stays reserved for "Van der Waals". cb length is 1 plus the
        // number of single-valued FLOAT properties.
        int i=1;

        // Counts float data properties
        atoms = (Atoms)this.chemSamp.objectClasses.get("atom");
        Enumeration et = atoms.objectProperties.elements();
        while( et.hasMoreElements() ) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0)
                i++;
        }
        cb = new CheckboxMenuItem[i];

        i=0;
        // Each item is matched as a substring of the parameter, so the parameter must hold the
        // lower-case name, for example "van der waals".
        String radius = this.chemSamp.applet.atomRadius;    // Possible atom radius parameter
        boolean b = false;
        if (radius != null)                            // if there is a radius parameter
            b = radius.indexOf("van der waals") != -1;   // is the name contained is the parameter
        cb[i] = new CheckboxMenuItem("Van der Waals",b);
        menu.add(cb[i]);
        cb[i].addItemListener(this);
        i++;
        et = atoms.objectProperties.elements();
        while( et.hasMoreElements() ) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0) {     // add menu item, with listener
                b = false;
                if(aobp.name.equals("pchrg")) {
                    if (radius != null)                            // if there is a radius parameter
                        b = radius.indexOf("partial charge") != -1;   // is the name contained is the parameter
                    cb[i] = new CheckboxMenuItem("Partial charge",b);
                } else {
                    if (radius != null)                            // if there is a radius parameter
                        b = radius.indexOf(aobp.name.toLowerCase()) != -1;   // is the name contained is the parameter
                    cb[i] = new CheckboxMenuItem(aobp.name,b);
                }
                if (b)
                    atoms.setRadiusProperty(aobp.name);               // set the radius style
                menu.add(cb[i]);
                cb[i].addItemListener(this);
                i++;
            }
        }
        // The parameter may have checked several items or none, so checks are reduced to exactly
        // one.
        oneMustBeChecked();
        // The checked item decides the radius, as a click on it does.
        for (i = 0; i < cb.length; i++)
            if (cb[i].getState())
                atoms.setRadiusProperty(cb[i].getLabel().equals("Partial charge") ? "pchrg" : cb[i].getLabel());
    }

    // Called when the user clicks the checkbox
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem cb = (CheckboxMenuItem)e.getItemSelectable();  // which item
        String s = (String)e.getItem();                                 // label
        // setStyle checks the clicked item even when the click unchecked it, so one item always
        // stays checked.
        this.setStyle(s);                                               // process

        // Atoms.setRadiusProperty doesn't understand "Partial Charge"
        // as a radius property name, only "pchrg" will do.
        if (s.equals("Partial charge")) {
            s = "pchrg";
        }

        // Atoms.paint uses van der Waals radii only while radiusProperty is null, so "Van der
        // Waals" depends on this lookup finding no property of that name.
        atoms.setRadiusProperty(s);                                     // notify data object
        this.chemSamp.applet.repaintIfPainted();                               // redraw
    }

    protected void uncheckAll() {
        for (int i=0; i < cb.length; i++)
            cb[i].setState(false);
    }
    /**
     * The first checked item in menu order is kept and every later one is cleared. If none is
     * checked, slot 0 is checked.
     */
    protected void oneMustBeChecked() {
        boolean foundChecked = false;
        for (int i=0; i < cb.length; i++) {
            if (foundChecked)
                cb[i].setState(false);
            else
                foundChecked = cb[i].getState();
        }
        if (! foundChecked)         // if none of them have been checked
            cb[0].setState(true);   // check the first one, van der waals
    }
    
    /**
     * Checks exactly the items whose label equals s and clears all others.
     */
    protected void setStyle (String s) {
        for (int i = 0; i < cb.length; i++) {
            if (!s.equals(cb[i].getLabel()))
                cb[i].setState(false);
            else
                cb[i].setState(true);
        }
    }
}
