import java.awt.Graphics;

/** The bonds of a chemical sample.
 *  <p>
 *  Which atoms a bond joins comes from the connector class: each connector row joins one atom ID
 *  and one bond ID (atom_bond), so a bond joins the two atoms whose connectors name it.  Each half
 *  of a bond is drawn from its atom to the bond's midpoint in that atom's element colour.
 */
public class Bonds extends ObjectClass {
    // Cylinder radius in Angstrom, inside the 0.18 and 0.31 joints that Atoms.paint draws
    static double BONDRADIUS = 0.15;

    ObjectProperty radiusProperty;
    ObjectProperty labelProperty;
    // The checked bond radius item: "Single line", "Single bond order", "Formal bond order" or a
    // property name
    String radiusStyle = "Formal bond order";

    Bonds(String name, ChemicalSample chemSamp) {
        super(name, chemSamp);
    }

    /**
     * The atom rows at both ends of each bond row, -1 where a bond has fewer than two
     * connectors; null without bonds or connectors.
     */
    protected int[][] bondAtoms() {
        ObjectClass atoms = (ObjectClass)chemSamp.objectClasses.get("atom");
        ObjectClass connectors = (ObjectClass)chemSamp.objectClasses.get("connector");
        ObjectProperty atomBond = (ObjectProperty)connectors.objectProperties.get("atom_bond");
        int n = ((ObjectProperty)objectProperties.get("ID")).size();
        if (atomBond == null || n == 0)
            return null;

        int[][] ends = new int[n][];
        for (int k = 0; k < n; k++)
            ends[k] = new int[] {-1, -1};
        for (int i = 0; i < atomBond.size(); i++) {
            int[] ab = (int[])atomBond.elementAt(i);     // atom ID, bond ID
            int[] e = ends[IDtoIndex(ab[1])];
            e[e[0] < 0 ? 0 : 1] = atoms.IDtoIndex(ab[0]);
        }
        return ends;
    }

    protected static double[] midpoint(double[] p0, double[] p1) {
        return new double[] {(p0[0] + p1[0]) / 2, (p0[1] + p1[1]) / 2, (p0[2] + p1[2]) / 2};
    }

    // Draws the bonds as cylinders, or as one-pixel lines in line style or with "Single line".
    public void paint (OffScrn offScrn) {
        ObjectClass atoms = (ObjectClass)chemSamp.objectClasses.get("atom");
        ObjectProperty oaxyz = (ObjectProperty)atoms.objectProperties.get("xyz_coordinates");
        ObjectProperty oaanum = (ObjectProperty)atoms.objectProperties.get("anum");
        ObjectProperty order = (ObjectProperty)objectProperties.get("bond_type");
        int[][] ends = bondAtoms();
        if (offScrn == null || ends == null || oaxyz == null || oaanum == null)
            return;

        MoleculeDrawingOptions options = chemSamp.drawingOptions;
        boolean multi = options.isMultiCylinder() || options.isBallAndMultiCylinder();
        for (int k = 0; k < ends.length; k++) {
            if (ends[k][1] < 0)
                continue;
            double r = BONDRADIUS;
            int segments = 1;
            if (options.isLine() || radiusStyle.equals("Single line"))
                r = 0;      // drawCylinders raises it to one pixel
            else if (radiusProperty != null)
                r = Math.abs(((double[])radiusProperty.elementAt(k))[0]);
            else if (multi && order != null && radiusStyle.equals("Formal bond order"))
                segments = ((int[])order.elementAt(k))[0];

            double[] p0 = (double[])oaxyz.elementAt(ends[k][0]);
            double[] p1 = (double[])oaxyz.elementAt(ends[k][1]);
            double[] mid = midpoint(p0, p1);
            int c0 = ChemicalSample.elementColor[((int[])oaanum.elementAt(ends[k][0]))[0]];
            int c1 = ChemicalSample.elementColor[((int[])oaanum.elementAt(ends[k][1]))[0]];
            offScrn.drawCylinders(p0, mid, r, c0, segments, false);
            offScrn.drawCylinders(mid, p1, r, c1, segments, false);
        }
    }

    // Draws the chosen bond property's value at each bond's midpoint, rounded as Atoms.label does.
    public void label (OffScrn offScrn, Graphics g) {
        ObjectClass atoms = (ObjectClass)chemSamp.objectClasses.get("atom");
        ObjectProperty oaxyz = (ObjectProperty)atoms.objectProperties.get("xyz_coordinates");
        if (!chemSamp.drawingOptions.labelBondProperty() || labelProperty == null || oaxyz == null)
            return;
        int[][] ends = bondAtoms();
        if (ends == null)
            return;

        for (int k = 0; k < ends.length; k++) {
            double d = ((double[])labelProperty.elementAt(k))[0];
            if (ends[k][1] < 0 || Math.abs(d) <= 0.001)
                continue;
            String s = Double.toString(d >= 0 ? d + 0.0005 : d - 0.0005);
            s = s.substring(0, Math.min(s.length(), s.lastIndexOf('.') + 4));
            double[] mid = midpoint((double[])oaxyz.elementAt(ends[k][0]), (double[])oaxyz.elementAt(ends[k][1]));
            offScrn.drawString(s, g, mid[0], mid[1], mid[2], 0);
        }
    }

    /**
     * s is a radius item's label; only a property name finds a property.
     */
    public void setRadiusProperty(String s) {
        radiusStyle = s;
        radiusProperty = (ObjectProperty)objectProperties.get(s);
    }

    /**
     * A null labelProperty stops label() from drawing.
     */
    public void setLabelProperty(String s) {
        labelProperty = (ObjectProperty)objectProperties.get(s);
    }
}
