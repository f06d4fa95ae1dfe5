/*
 * Builds the "Label" menu with four check items (caption, atom symbols, atom numbers, formal
 * charges) and keeps each one in step with the matching flag in the sample's drawing options. The
 * constructor seeds both the checkboxes and the options from the app's atomLabel text. Later,
 * itemStateChanged copies each toggle into the options and asks the app to repaint.
 */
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
	
	LabelStyleMenu(ChemApp chemApp) {
		super("Label");
		this.chemApp = chemApp;
		chemSamp = chemApp.chemSamp;
		labelCaption = new CheckboxMenuItem("Caption", chemSamp.drawingOptions.captionMolecule());
		add(labelCaption);
		labelCaption.addItemListener(this);
		String atomLabel = chemApp.atomLabel;
		boolean atomsChecked =false;
		// The three atom flags come from substring matches on atomLabel, so a null value leaves
		// all of them off; for example "atoms formal charges" checks Atoms and Formal charges but
		// not Atom numbers, since it lacks the text "atom numbers".
		if(atomLabel != null) {
			atomsChecked = atomLabel.indexOf("atoms") != -1;
		}
		// Writing the flag into the options as well as into the checkbox makes the first paint
		// agree with the menu.
		chemSamp.drawingOptions.setLabelAtoms(atomsChecked);
		labelAtoms = new CheckboxMenuItem("Atoms", atomsChecked);
		add(labelAtoms);
		labelAtoms.addItemListener(this);
		boolean numbersChecked =false;
		if(atomLabel != null) {
			numbersChecked = atomLabel.indexOf("atom numbers") != -1;
		}
		chemSamp.drawingOptions.setLabelAtomNumbers(numbersChecked);
		numberAtoms = new CheckboxMenuItem("Atom numbers", numbersChecked);
		add(numberAtoms);
		numberAtoms.addItemListener(this);
		boolean chargesChecked =false;
		if(atomLabel != null) {
			chargesChecked = atomLabel.indexOf("formal charges") != -1;
		}
		chemSamp.drawingOptions.setLabelAtomCharges(chargesChecked);
		labelCharge = new CheckboxMenuItem("Formal charges", chargesChecked);
		add(labelCharge);
		labelCharge.addItemListener(this);
		atomLabelItems = new AtomLabelItems(chemSamp, this);
		bondLabelItems = new BondLabelItems(chemSamp, this);
	}
	
	public void itemStateChanged(ItemEvent e) {
		CheckboxMenuItem target = (CheckboxMenuItem)e.getItemSelectable();
		// For a CheckboxMenuItem the event item is its label, so these branches match the exact
		// label strings used in the constructor; renaming a label without changing its branch
		// leaves that toggle with no effect.
		String action = (String)e.getItem();
		boolean turnedOn = (e.getStateChange() == ItemEvent.SELECTED);
		if (action.equals("Caption")) {
			chemSamp.drawingOptions.setCaptionMolecule(turnedOn);
			// Only the caption toggle discards the off-screen image before repainting; the three
			// atom label toggles just repaint.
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
