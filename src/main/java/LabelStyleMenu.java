import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class LabelStyleMenu extends Menu
		implements ItemListener {
			
	protected ChemApp chemApp;
	protected ChemicalSample chemSamp;
	protected CheckboxMenuItem labelAtoms;
	protected CheckboxMenuItem numberAtoms;
	protected CheckboxMenuItem labelCharge;
	protected CheckboxMenuItem labelCaption;
	protected Atoms atoms;
	protected AtomLabelItems atomLabelItems;
	protected BondLabelItems bondLabelItems;
	
	/**
	 * Check states for Atoms, Atom numbers and Formal charges come from substrings of
	 * chemApp.atomLabel, and the drawing options get the same values so menu and drawing agree
	 * from the start. A null label leaves all three off.
	 */
	LabelStyleMenu(ChemApp chemApp) {
		super("Label");
		this.chemApp = chemApp;
		chemSamp = chemApp.chemSamp;
		labelCaption = new CheckboxMenuItem("Caption", chemSamp.drawingOptions.captionMolecule());
		add(labelCaption);
		labelCaption.addItemListener(this);
		String aL = chemApp.atomLabel;
		boolean aLB =false;
		// Substring search, so one label string such as "atoms formal charges" turns on several
		// items at once.
		if(aL != null) {
			aLB = aL.indexOf("atoms") != -1;
		}
		chemSamp.drawingOptions.setLabelAtoms(aLB);
		labelAtoms = new CheckboxMenuItem("Atoms", aLB);
		add(labelAtoms);
		labelAtoms.addItemListener(this);
		boolean aNB =false;
		if(aL != null) {
			aNB = aL.indexOf("atom numbers") != -1;
		}
		chemSamp.drawingOptions.setLabelAtomNumbers(aNB);
		numberAtoms = new CheckboxMenuItem("Atom numbers", aNB);
		add(numberAtoms);
		numberAtoms.addItemListener(this);
		boolean cB =false;
		if(aL != null) {
			cB = aL.indexOf("formal charges") != -1;
		}
		chemSamp.drawingOptions.setLabelAtomCharges(cB);
		labelCharge = new CheckboxMenuItem("Formal charges", cB);
		add(labelCharge);
		labelCharge.addItemListener(this);
		atomLabelItems = new AtomLabelItems(chemSamp, this);
		bondLabelItems = new BondLabelItems(chemSamp, this);
	}
	
	/**
	 * The item text is the key, so renaming a menu label needs the matching string changed here
	 * too.
	 */
	public void itemStateChanged(ItemEvent e) {
		CheckboxMenuItem target = (CheckboxMenuItem)e.getItemSelectable();
		String action = (String)e.getItem();
		boolean turnedOn = (e.getStateChange() == ItemEvent.SELECTED);
		if (action.equals("Caption")) {
			chemSamp.drawingOptions.setCaptionMolecule(turnedOn);
			// Only the caption change discards the off-screen image before repainting. The other
			// flags just repaint.
			chemApp.disposeOffScreenImage();
			chemApp.repaintIfPainted();
		} else if (action.equals("Atoms")) {
			chemSamp.drawingOptions.setLabelAtoms(turnedOn);
			chemApp.repaintIfPainted();
		} else if (action.equals("Atom numbers")) {
			chemSamp.drawingOptions.setLabelAtomNumbers(turnedOn);
			chemApp.repaintIfPainted();
		} else if (action.equals("Formal charges")) {
			chemSamp.drawingOptions.setLabelAtomCharges(turnedOn);
			chemApp.repaintIfPainted();
		}
	}
}
