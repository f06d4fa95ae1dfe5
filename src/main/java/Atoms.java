import java.awt.Graphics;

/** The atoms of a chemical sample.
 *  <p>
 *  Much of the information about how an atom is drawn is located here.  For example,
 *  when drawing an atom cylinder or in ball-and-cylinder, the atom's color
 *  is included in this class.
 */
public class Atoms extends ObjectClass {
    static int DISPLAYIT = 1;
    
    // Data associated with the style of rendering.
    ObjectProperty radiusProperty;
    ObjectProperty labelProperty;
    
    // Colors are in ChemicalSample.elementColor[]
    // vanderWaals vdw radii are in ChemicalSample.elementVanderWaals[]
    int atomColor = 1;
    int positiveColor, negativeColor;

    /**
     * "ID" is registered here because label() reads it without a null check.
     */
    Atoms(String name, ChemicalSample chemSamp) { 
        super();
        this.name = name;
        this.chemSamp = chemSamp;

        ObjectProperty oa;

        oa = new ObjectProperty("ID");
        objectProperties.put("ID",oa);
    }

    // Draws the atoms as spheres, sized and colored according to the drawing style.
    // Nothing is drawn in line style.
    public void paint (OffScrn offScrn) {
        double vdwScale;

        if (offScrn != null) {
            if (chemSamp.drawingOptions.isLine())
                return;

            // Scales the van der Waals radius. A radius of 2.0 gives 0.5 in ball-and-cylinder, 1.6
            // in space filling and 2.0 otherwise.
            if (chemSamp.drawingOptions.isBallAndCylinder() ||
                chemSamp.drawingOptions.isBallAndMultiCylinder())
                    vdwScale = 0.25;                         // van der waals radius too large looks like space filling
            else if (chemSamp.drawingOptions.isSpaceFilling())
                    vdwScale = 0.8;                   // shrinks curve back by samll amount
            else
                vdwScale = 1.0;

            ObjectProperty oaxyz = (ObjectProperty)objectProperties.get("xyz_coordinates");
            ObjectProperty oaanum = (ObjectProperty)objectProperties.get("anum");
            // Both properties are needed. The loop runs over anum entries, so xyz must hold at
            // least as many.
            if(oaanum == null || oaxyz == null)
                return;

            // The colors are updated only while a radius property is set; they are read only in
            // that case.
            if (radiusProperty != null)
                // Partial charges use color 2 for positive and 6 for negative values,
                // any other property uses color 5 for both.
                if (radiusProperty.name.equals("pchrg")) {
                    positiveColor = 2;
                    negativeColor = 6;
                } else {
                    positiveColor = 5;
                    negativeColor = 5;
                }

            // lineOnly matters only in the ball-and-cylinder branch that uses a property, where it
            // skips the minimum radius.
            boolean lineOnly = chemSamp.drawingOptions.isLineOnlyCylinders();          // ball&cylinder && line -> draw center cyl with knock-off width
            boolean cylinderStyle = chemSamp.drawingOptions.isCylinder() ||
                        chemSamp.drawingOptions.isMultiCylinder(); // cylinder style

            boolean ballAndCylinderStyle = chemSamp.drawingOptions.isBallAndCylinder() ||
                        chemSamp.drawingOptions.isBallAndMultiCylinder(); // ball&cylinder style

            double[] xyz;
            int[] anum;
            for (int k=0; k < oaanum.size(); k++) {
                xyz = (double[])oaxyz.elementAt(k);
                // anum[0] indexes elementColor and elementVanderWaals, so it must lie within both
                // arrays.
                anum = (int[])oaanum.elementAt(k);

                double r;   // radius of atom

                // Cylinder styles use fixed radii (0.18 for hydrogen, 0.31 otherwise) and ignore
                // vdwScale.
                if (cylinderStyle) {    // if cylinder style (not ball and cylinder)
                    if (anum[0] == 1)
                        r = 0.18;   // hydrogen
                    else
                        r = 0.31;

                    atomColor = chemSamp.elementColor[anum[0]]; // no labels so we need to set the atom color manually here

                } else if (ballAndCylinderStyle) { // ball&cylinder style
                    if (radiusProperty == null) {       // if no property is set, draw vdw or just spere
                        r = vdwScale * chemSamp.elementVanderWaals[anum[0]];
                        atomColor = this.chemSamp.elementColor[anum[0]];
                    } else {                            // if property is set, draw it as spheres
                       // The property value is used directly as the radius and its sign picks the
                       // color. A partial charge of -0.4 draws radius 0.4 in color 6.
                       double[] pr = (double[])radiusProperty.elementAt(k);
                       r = pr[0];
                       if (r >= 0) {
                            atomColor = positiveColor;
                       } else {
                           atomColor = negativeColor;
                           r = -r;
                       }
                       // For example, a value of 0.05 is drawn at radius 0.18 in the element color
                       // instead of the sign color.
                       if (! lineOnly)                         // unless line-only cylinders, small radii are raised to 0.18 in the element color
                           if (r < 0.18) {      
                               r = 0.18;
                                atomColor = chemSamp.elementColor[anum[0]];
                           }
                    }

                } else {        // if any other drawing style, go with vdw and use atom color as label color
                    r = vdwScale * chemSamp.elementVanderWaals[anum[0]];
                    atomColor = this.chemSamp.elementColor[anum[0]];
                }
                offScrn.drawSphere(xyz[0], xyz[1], xyz[2], r, atomColor, true);
            }
        }
    }
    
    // Labels are drawn in the current atomColor
    public void label (OffScrn offScrn, Graphics g) {
        ObjectProperty oaxyz = (ObjectProperty)objectProperties.get("xyz_coordinates");
        ObjectProperty oaanum = (ObjectProperty)objectProperties.get("anum");
        ObjectProperty oasym = (ObjectProperty)objectProperties.get("sym");
        ObjectProperty oaid = (ObjectProperty)objectProperties.get("ID");
        ObjectProperty oafc = (ObjectProperty)objectProperties.get("chrg");

        if(oasym == null || oaxyz == null || oaanum == null)
            return;

        String label, symbol;
        double[] xyz;
        int charge;
        int id;
        for (int m=0; m < oaanum.size(); m++) {
            charge = 0;
            // The label is built up from symbol, number, charge and property text in that order,
            // each only if its option is on.
            label = new String();
            xyz = (double[])oaxyz.elementAt(m);
            symbol = (String)oasym.elementAt(m);
            id = ((Integer)oaid.elementAt(m)).intValue();
            if (oafc != null) {
                charge = ((int[])oafc.elementAt(m))[0];
            }

            if (chemSamp.drawingOptions.labelAtoms())
                label += symbol;
            if (chemSamp.drawingOptions.labelAtomNumbers())
                label += Integer.toString(id);
            // A zero charge adds nothing. A charge of 2 adds " +2"; -1 adds " -1", with the minus
            // coming from Integer.toString.
            if (chemSamp.drawingOptions.labelAtomCharges() && oafc != null && charge != 0) {
                label += " ";
                if (charge > 0)
                    label += "+";
                label += Integer.toString(charge);
            }

            // If there is a property associated with atom labelling, show it
            if (chemSamp.drawingOptions.labelAtomProperty() && labelProperty != null) {
                String s = null;
                double[] d = (double[])labelProperty.elementAt(m);
                // Values within 0.001 of zero are left off the label.
                if (Math.abs(d[0]) > 0.001) { // don't print 0.000
                    // Adds 0.0005 away from zero, and below the text is cut three places after the
                    // point. 0.1238 becomes 0.1243 and is shown as "0.124".
                    if (d[0] >= 0)
                        s  = Double.toString(d[0] + 0.0005); // round to three decimals
                    else
                        s  = Double.toString(d[0] - 0.0005);
                    int end = s.lastIndexOf('.');
                    end = Math.min(s.length(), end+4);
                    s = s.substring(0,end);
                    label += " " + s;
                }
            }

            offScrn.drawString(label, g, xyz[0], xyz[1], xyz[2], atomColor);
        }
    }

    /**
     * Any exception from the lookup clears the property, which paint treats as drawing van der
     * Waals radii.
     */
    public void setRadiusProperty(String s) {
        try {
            this.radiusProperty = this.get(s);
        }
        catch (Exception e) {
            radiusProperty = null;
        }
    }

    /**
     * A null labelProperty stops label() from adding property values.
     */
    public void setLabelProperty(String s) {
        try {
            this.labelProperty = this.get(s);
        }
        catch (Exception e) {
            labelProperty = null;
        }
    }
}
