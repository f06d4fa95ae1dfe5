/**
 * Holds the display settings for a molecule drawing: one render style, a background and a text
 * colour code, and a set of boolean flags for labels, shading, surfaces and overlays. Callers read
 * and change it through the query and setter methods, and the two next methods step the colours
 * through fixed cycles. A new instance starts as space-filling with white text on a black
 * background, with colour, hydrogens, surface shading, annotation and the dipole vector on and
 * every label off.
 */
class MoleculeDrawingOptions {		
	/**
	 * The style codes are distinct but not numbered in any visible order; style holds one of them,
	 * and each isX query compares against a single code.
	 */
	public static final short LINE_STYLE = 1;
	public static final short BALL_AND_CYLINDER_STYLE = 2;
	public static final short BALL_AND_MULTICYLINDER_STYLE = 5;
	public static final short SPACE_FILLING_STYLE = 3;
	public static final short CYLINDER_STYLE = 4;
	public static final short MULTICYLINDER_STYLE = 6;
	/**
	 * The colour codes are shared by background and text; the setters store only white, grey,
	 * black or cyan as background and only white, grey, black or blue as text.
	 */
	public static final byte C_GREY = 2;
	public static final byte C_WHITE = 1;
	public static final byte C_BLACK = 3;
	public static final byte C_CYAN = 4;
	public static final byte C_BLUE = 5;
	protected short style = SPACE_FILLING_STYLE;
	protected byte backgroundColor = C_BLACK;
	protected byte textColor = C_WHITE;
	protected boolean atomSymbolStyle = false;
	protected boolean atomNumberStyle = false;
	protected boolean atomChargeStyle = false;
	protected boolean atomPropertyStyle = false;
	protected boolean bondPropertyStyle = false;
	protected boolean measurementStyle = false;
	protected boolean colorStyle = true;
	protected boolean shadeStyle = false;
	protected boolean showHydrogens = true;
	protected boolean shadeSurfaceStyle = true;
	protected boolean showSurface = false;
	protected boolean showMOdensity = false;
	protected boolean showElectronDensity = false;
	protected boolean showAnnotation = true;
	protected boolean showDipoleVector = true;
	/**
	 * This flag is kept apart from style, so it keeps its value when the render style changes.
	 */
	protected boolean lineOnlyCylinders = false;	
	protected boolean captionMolecule = false;
	
	public MoleculeDrawingOptions() {
	}
	
	public boolean labelAtoms() {
		return atomSymbolStyle;
	}
	public boolean captionMolecule() {
		return captionMolecule;
	}
	public boolean labelAtomNumbers() {
		return atomNumberStyle;
	}
	public boolean labelAtomCharges() {
		return atomChargeStyle;
	}
	public boolean labelAtomProperty() {
		return atomPropertyStyle;
	}
	public boolean labelBondProperty() {
		return bondPropertyStyle;
	}
	/**
	 * True when any one of the five label flags is set; the non-short-circuit | gives the same
	 * result as || here because each operand is a plain field read.
	 */
	public boolean drawLabels() {
		return atomSymbolStyle | atomNumberStyle | atomChargeStyle | atomPropertyStyle | bondPropertyStyle;
	}
	public void setCaptionMolecule(boolean b) {
		captionMolecule = b;
	}
	public void setLabelAtoms(boolean b) {
		atomSymbolStyle = b;
	}
	public void setLabelAtomNumbers(boolean b) {
		atomNumberStyle = b;
	}
	public void setLabelAtomCharges(boolean b) {
		atomChargeStyle = b;
	}
	public void setLabelAtomProperty(boolean b) {
		atomPropertyStyle = b;
	}
	public void setLabelBondProperty(boolean b) {
		bondPropertyStyle = b;
	}
	public boolean isSpaceFilling() {
		return style == SPACE_FILLING_STYLE;
	}
	public boolean isCylinder() {
		return style == CYLINDER_STYLE;
	}
	public boolean isMultiCylinder() {
		return style == MULTICYLINDER_STYLE;
	}
	public boolean isBallAndCylinder() {
		return style == BALL_AND_CYLINDER_STYLE;
	}
	public boolean isBallAndMultiCylinder() {
		return style == BALL_AND_MULTICYLINDER_STYLE;
	}
	public boolean isLine() {
		return style == LINE_STYLE;
	}
	public boolean isBackgroundWhite() {
		return backgroundColor == C_WHITE;
	}
	public boolean isBackgroundGrey() {
		return backgroundColor == C_GREY;
	}
	public boolean isBackgroundBlack() {
		return backgroundColor == C_BLACK;
	}
	public boolean isBackgroundCyan() {
		return backgroundColor == C_CYAN;
	}
	public boolean isTextWhite() {
		return textColor == C_WHITE;
	}
	public boolean isTextGrey() {
		return textColor == C_GREY;
	}
	public boolean isTextBlack() {
		return textColor == C_BLACK;
	}
	public boolean isTextBlue() {
		return textColor == C_BLUE;
	}
	public boolean isLineOnlyCylinders() {
		return lineOnlyCylinders;
	}
	public void setLineOnlyCylinders(boolean b) {
		lineOnlyCylinders = b;
	}
	public void setBallAndCylinder() {
		style = BALL_AND_CYLINDER_STYLE;
	}
	public void setBallAndMultiCylinder() {
		style = BALL_AND_MULTICYLINDER_STYLE;
	}
	public void setSpaceFilling() {
		style = SPACE_FILLING_STYLE;
	}
	public void setCylinder() {
		style = CYLINDER_STYLE;
	}
	public void setMultiCylinder() {
		style = MULTICYLINDER_STYLE;
	}
	public void setLine() {
		style = LINE_STYLE;
	}
	public void setBackgroundWhite() {
		backgroundColor = C_WHITE;
	}
	public void setBackgroundGrey() {
		backgroundColor = C_GREY;
	}
	public void setBackgroundBlack() {
		backgroundColor = C_BLACK;
	}
	public void setBackgroundCyan() {
		backgroundColor = C_CYAN;
	}
	public void setTextWhite() {
		textColor = C_WHITE;
	}
	public void setTextGrey() {
		textColor = C_GREY;
	}
	public void setTextBlack() {
		textColor = C_BLACK;
	}
	public void setTextBlue() {
		textColor = C_BLUE;
	}
	/**
	 * Cycles black to white to grey to cyan and back to black; a code outside these four leaves
	 * the background unchanged.
	 */
	public void nextBackground() {
		switch (backgroundColor){
			case C_WHITE:
				setBackgroundGrey();
				break;
			case C_GREY:
				setBackgroundCyan();
				break;
			case C_BLACK:
				setBackgroundWhite();
				break;
			case C_CYAN:
				setBackgroundBlack();
				break;
		}
	}
	/**
	 * Cycles white to grey to blue to black and back to white; a code outside these four, such as
	 * cyan, leaves the text colour unchanged.
	 */
	public void nextTextColor() {
		switch (textColor) {
			case C_WHITE:
				setTextGrey();
				break;
			case C_GREY:
				setTextBlue();
				break;
			case C_BLACK:
				setTextWhite();
				break;
			case C_BLUE:
				setTextBlack();
				break;
		}
	}
}
