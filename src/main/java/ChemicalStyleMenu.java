/*
 * Builds an AWT "Style" menu of six checkbox items that act as a one-of-six choice for the
 * rendering style in chemApp.chemSamp.drawingOptions. The constructor checks each item from the
 * current options, and setStyle later re-syncs the checks from those options. itemStateChanged
 * turns a click into an options change followed by chemApp.repaintIfPainted. uncheckAll is the
 * shared step that clears every item before one is checked again.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChemicalStyleMenu extends Menu implements ItemListener {
	CheckboxMenuItem ballAndCyl;
	CheckboxMenuItem ballAndMultiCyl;
	CheckboxMenuItem lines;
	CheckboxMenuItem cylinder;
	CheckboxMenuItem multiCylinder;
	CheckboxMenuItem spaceFill;

	/**
	 * Every read and write of the style goes through chemSamp.drawingOptions here, so this must be
	 * set before any item is built.
	 */
	ChemApp chemApp;

	/**
	 * Items appear in the order they are added, and each starts checked only if its option already
	 * reports true.
	 */
	ChemicalStyleMenu(ChemApp app) {
		super("Style");
		chemApp = app;

		spaceFill =
			new CheckboxMenuItem(
				"Space filling",
				chemApp.chemSamp.drawingOptions.isSpaceFilling());
		add(spaceFill);
		spaceFill.addItemListener(this);

		ballAndCyl =
			new CheckboxMenuItem(
				"Ball & cylinder",
				chemApp.chemSamp.drawingOptions.isBallAndCylinder());
		add(ballAndCyl);
		ballAndCyl.addItemListener(this);

		ballAndMultiCyl =
			new CheckboxMenuItem(
				"Ball & multi-cylinder",
				chemApp.chemSamp.drawingOptions.isBallAndMultiCylinder());
		add(ballAndMultiCyl);
		ballAndMultiCyl.addItemListener(this);

		cylinder =
			new CheckboxMenuItem(
				"Cylinders",
				chemApp.chemSamp.drawingOptions.isCylinder());
		add(cylinder);
		cylinder.addItemListener(this);

		multiCylinder =
			new CheckboxMenuItem(
				"Multi-cylinders",
				chemApp.chemSamp.drawingOptions.isMultiCylinder());
		add(multiCylinder);
		multiCylinder.addItemListener(this);

		lines =
			new CheckboxMenuItem(
				"Lines",
				chemApp.chemSamp.drawingOptions.isLine());
		add(lines);
		lines.addItemListener(this);

	}
	/**
	 * Tests run in a fixed priority order and stop at the first option that reports true, so at
	 * most one item ends checked. If none reports true, all items stay unchecked.
	 */
	public void setStyle() {
		
		uncheckAll();

		if (chemApp.chemSamp.drawingOptions.isBallAndCylinder()) {
			ballAndCyl.setState(true);
			return;
		}
		if (chemApp.chemSamp.drawingOptions.isBallAndMultiCylinder()) {
			ballAndMultiCyl.setState(true);
			return;
		}
		if (chemApp.chemSamp.drawingOptions.isSpaceFilling()) {
			spaceFill.setState(true);
			return;
		}
		if (chemApp.chemSamp.drawingOptions.isCylinder()) {
			cylinder.setState(true);
			return;
		}
		if (chemApp.chemSamp.drawingOptions.isMultiCylinder()) {
			multiCylinder.setState(true);
			return;
		}
		if (chemApp.chemSamp.drawingOptions.isLine()) {
			lines.setState(true);
			return;
		}
	}
	protected void uncheckAll() {
		lines.setState(false);
		ballAndCyl.setState(false);
		spaceFill.setState(false);
		cylinder.setState(false);
		ballAndMultiCyl.setState(false);
		multiCylinder.setState(false);
	}
	/**
	 * For a CheckboxMenuItem the event's item is its label, so each string tested here must match
	 * the constructor's label exactly. Unchecking all and then re-checking the picked item means
	 * clicking the already checked item leaves it checked. An unknown label changes nothing.
	 */
	public void itemStateChanged(ItemEvent e) {
		CheckboxMenuItem item = (CheckboxMenuItem) e.getItemSelectable();

		String label = (String) e.getItem();

		if (label.equals("Ball & cylinder")) {
			uncheckAll();
			ballAndCyl.setState(true);
			chemApp.chemSamp.drawingOptions.setBallAndCylinder();
			chemApp.repaintIfPainted();
			return;
		}
		if (label.equals("Ball & multi-cylinder")) {
			uncheckAll();
			ballAndMultiCyl.setState(true);
			chemApp.chemSamp.drawingOptions.setBallAndMultiCylinder();
			chemApp.repaintIfPainted();
			return;
		}
		if (label.equals("Space filling")) {
			uncheckAll();
			spaceFill.setState(true);
			chemApp.chemSamp.drawingOptions.setSpaceFilling();
			chemApp.repaintIfPainted();
			return;
		}
		if (label.equals("Lines")) {
			uncheckAll();
			lines.setState(true);
			chemApp.chemSamp.drawingOptions.setLine();
			chemApp.repaintIfPainted();
			return;
		}
		if (label.equals("Cylinders")) {
			uncheckAll();
			cylinder.setState(true);
			chemApp.chemSamp.drawingOptions.setCylinder();
			chemApp.repaintIfPainted();
			return;
		}
		if (label.equals("Multi-cylinders")) {
			uncheckAll();
			multiCylinder.setState(true);
			chemApp.chemSamp.drawingOptions.setMultiCylinder();
			chemApp.repaintIfPainted();
			return;
		}
	}
}
