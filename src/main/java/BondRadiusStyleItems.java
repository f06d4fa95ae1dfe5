import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/** The bond radius menu items: single line, single bond order, formal bond order
 *  plus one CheckboxMenuItem for each float data property of the bonds
 *  except BondStrain.
 */

public class BondRadiusStyleItems implements ItemListener {
    ChemicalSample chemSamp;
    CheckboxMenuItem[] cb;
    Bonds bonds;
    
    BondRadiusStyleItems(ChemicalSample chemSamp, Menu menu) {
        this.chemSamp = chemSamp;
        // Starts at 3 to reserve the three fixed items. BondStrain is excluded here and in the
        // second pass, and the two tests must agree.
        int i=3;

        // Counts float data properties
        bonds = (Bonds)this.chemSamp.objectClasses.get("bond");
        Enumeration et = bonds.objectProperties.elements();
        while(et.hasMoreElements()) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0 && ! aobp.name.equals("BondStrain"))
                i++;
        }
        cb = new CheckboxMenuItem[i];

        i = 0;
        // The separator is always added, since the three fixed items always follow.
        menu.addSeparator();
        String radius = this.chemSamp.applet.bondRadius;    // Possible bond radius parameter
        boolean b = false;
        if (radius != null)                            // if there is a radius parameter
            b = radius.indexOf("single line") != -1;   // is the name contained is the parameter
        cb[i] = new CheckboxMenuItem("Single line", b);
        menu.add(cb[i]);
        cb[i].addItemListener(this);
        i++;
        b = false;
        if (radius != null)                            // if there is a radius parameter
            b = radius.indexOf("single bond order") != -1;   // is the name contained is the parameter
        cb[i] = new CheckboxMenuItem("Single bond order", b);
        menu.add(cb[i]);
        cb[i].addItemListener(this);
        i++;
        b = false;
        if (radius != null)                            // if there is a radius parameter
            b = radius.indexOf("formal bond order") != -1;   // is the name contained is the parameter
        cb[i] = new CheckboxMenuItem("Formal bond order", b);
        menu.add(cb[i]);
        cb[i].addItemListener(this);
        i++;
        et = bonds.objectProperties.elements();
        while( et.hasMoreElements() ) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0 && ! aobp.name.equals("BondStrain")) {      // only one value per bond, add menu item, with listener
                b = false;
                if (radius != null)                            // if there is a radius parameter
                    b = radius.indexOf(aobp.name.toLowerCase()) != -1;   // is the name contained is the parameter
                cb[i] = new CheckboxMenuItem(aobp.name, b);
                menu.add(cb[i]);
                cb[i].addItemListener(this);
                i++;
                // A property named in the parameter becomes the bond radius property by its own
                // name.
                if (b)
                    bonds.setRadiusProperty(aobp.name);
            }
        }
        // The parameter may check several items or none, so checks are reduced to the first
        // checked one in menu order.
        oneMustBeChecked();
        // The checked item decides how the bonds are drawn.
        for (i = 0; i < cb.length; i++)
            if (cb[i].getState())
                bonds.setRadiusProperty(cb[i].getLabel());
    }

    // Called when the user clicks the checkbox
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem cb = (CheckboxMenuItem)e.getItemSelectable();  // which item
        String s = (String)e.getItem();                                 // label
        this.setStyle(s);                                               // process
        bonds.setRadiusProperty(s);                                     // notify data object
        this.chemSamp.applet.repaintIfPainted();                        // redraw
    }

    protected void uncheckAll() {
        for (int i=0; i < cb.length; i++)
            cb[i].setState(false);
    }
    protected void oneMustBeChecked() {
        boolean foundChecked = false;
        for (int i=0; i < cb.length; i++) {
            if (foundChecked)
                cb[i].setState(false);
            else
                foundChecked = cb[i].getState();
        }
        if (! foundChecked)         // if none of them have been checked
            cb[2].setState(true);   // check "Formal bond order"
    }
    
    /**
     * Checks only the item labelled s, even if the click unchecked it, so one item always stays
     * checked.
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
