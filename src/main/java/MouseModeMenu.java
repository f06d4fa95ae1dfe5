/*
 * Presents a "Mouse" menu whose three check items act as a single choice among the app's rotate,
 * translate and scale modes. Picking an item clears all three, sets the mode on the app, then
 * checks the picked item. setMode instead copies the app's current mode into the checks, for when
 * the mode is changed elsewhere.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MouseModeMenu extends Menu
		implements ItemListener {
	CheckboxMenuItem rotates;
	CheckboxMenuItem translates;
	CheckboxMenuItem scales;
	ChemApp chemApp;
	/**
	 * These strings serve both as the item labels and as the values matched against the event
	 * item, so each pair must stay equal.
	 */
	private final String rotatesString = "Rotates";
	private final String translatesString = "Translates";
	private final String scalesString = "Scales";
	public void setMode() {
		uncheckAll();
		rotates.setState(chemApp.isRotateMode());
		translates.setState(chemApp.isTranslateMode());
		scales.setState(chemApp.isScaleMode());
	}
	MouseModeMenu(ChemApp chemApp) {
		super("Mouse");
		this.chemApp = chemApp;		
		rotates = new CheckboxMenuItem(rotatesString, chemApp.isRotateMode());
		add(rotates);
		rotates.addItemListener(this);
		translates = new CheckboxMenuItem(translatesString, chemApp.isTranslateMode());
		add(translates);
		translates.addItemListener(this);
		scales = new CheckboxMenuItem(scalesString, chemApp.isScaleMode());
		add(scales);
		scales.addItemListener(this);
	}	
	protected void uncheckAll() {
		rotates.setState(false);
		translates.setState(false);
		scales.setState(false);
	}
		
	/**
	 * The state change is ignored, so re-picking the checked item, which AWT reports as a
	 * deselection, still leaves it checked.
	 */
	public void itemStateChanged(ItemEvent e) {
		CheckboxMenuItem target = (CheckboxMenuItem)e.getItemSelectable();
		String action = (String)e.getItem();
		if (action.equals(rotatesString)) {
			uncheckAll();
			chemApp.setRotateMode();
			rotates.setState(true);			
		} else if (action.equals(translatesString)) {
			uncheckAll();
			chemApp.setTranslateMode();
			translates.setState(true);
		} else if (action.equals(scalesString)) {
			uncheckAll();
			chemApp.setScaleMode();
			scales.setState(true);
		}
	}
}
