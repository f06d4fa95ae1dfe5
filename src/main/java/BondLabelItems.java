import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/** The Bond Label menu items are defined using CheckboxMenuItems.  The number
 *  of items depends on how many float data object properties are defined.  This
 *  class finds out how many there are and then creates that many CheckboxMenuItems.
 */
 
public class BondLabelItems implements ItemListener {
    ChemicalSample chemSamp;
    CheckboxMenuItem[] cb;
    Bonds bonds;
    
    /**
     * Properties are scanned twice, once to size cb and once to fill it. Both passes must use the
     * same test, or cb gets empty slots or overruns.
     */
    BondLabelItems(ChemicalSample chemSamp, Menu menu) {
        this.chemSamp = chemSamp;
        int i=0;

        // Counts float data properties
        bonds = (Bonds)this.chemSamp.objectClasses.get("bond");
        Enumeration et = bonds.objectProperties.elements();
        while( et.hasMoreElements() ) {
            ObjectProperty aobp = (ObjectProperty)et.nextElement();
            if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0)
                i++;
        }
        cb = new CheckboxMenuItem[i];

        // Creates CheckboxMenuItems
        if (i > 0) {
            // The separator is added only when at least one item follows it.
            menu.addSeparator();
            i=0;
            et = bonds.objectProperties.elements();
            while( et.hasMoreElements() ) {
                ObjectProperty aobp = (ObjectProperty)et.nextElement();
                if (aobp.vectorLength == 1 && aobp.dataType.compareTo("FLOAT") == 0) {      // only one value per bond, add menu item, with listener
                    String label = this.chemSamp.applet.bondLabel;    // Possible bond label parameter
                    boolean b = false;
                    if (label != null)                            // if there is a label parameter
                        b = label.indexOf(aobp.name.toLowerCase()) != -1;   // is the name contained is the parameter
                    cb[i] = new CheckboxMenuItem(aobp.name, b);
                    menu.add(cb[i]);
                    cb[i].addItemListener(this);
                    i++;

                    // If the bond label was passed as a parameter, display it
                    if (b) {
                        // The menu text equals the property name, so no translation is needed here
                        // or in itemStateChanged.
                        bonds.setLabelProperty(aobp.name);                 // set the labelling style for rendering
                        this.chemSamp.drawingOptions.setLabelBondProperty(true);  // so that we actually print this value
                    }
                }
            }
        }
    }

    // Called when the user clicks the checkbox
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem cb = (CheckboxMenuItem)e.getItemSelectable();  // which item
        String s = (String)e.getItem();                                 // label
        // Unchecking keeps the label property set, but setStyle turns bond property labelling off.
        this.setStyle(s, e.getStateChange() == ItemEvent.SELECTED);     // process
        bonds.setLabelProperty(s);                                      // notify data object
        this.chemSamp.applet.repaintIfPainted();                               // redraw
    }

    protected void uncheckAll() {
        for (int i=0; i < cb.length; i++)
            cb[i].setState(false);
        chemSamp.drawingOptions.setLabelBondProperty(false);
    }
    /**
     * Labelling is first turned off and then turned on again only when an item has label s and the
     * new state is checked.
     */
    protected void setStyle (String s, boolean state) {
        chemSamp.drawingOptions.setLabelBondProperty(false);
        for (int i = 0; i < cb.length; i++) {
            if (!s.equals(cb[i].getLabel())) {
                cb[i].setState(false);
            } else {
                cb[i].setState(state);
                chemSamp.drawingOptions.setLabelBondProperty(state);
            }
        }
    }
}
