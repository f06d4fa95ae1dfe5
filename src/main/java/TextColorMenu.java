/*
 * Shows four text colours as a menu that acts as a single choice. Each click unchecks every item,
 * rechecks the chosen one, gives drawingOptions the new colour and repaints through chemApp.
 * setColor rebuilds the checks from drawingOptions alone.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Menu of choices for the text color.
public class TextColorMenu extends Menu implements ItemListener {
  CheckboxMenuItem white;
  CheckboxMenuItem black;
  CheckboxMenuItem grey;
  CheckboxMenuItem blue;
  ChemApp chemApp;

  TextColorMenu(ChemApp chemApp)
  {
    super("Text color");
    
    this.chemApp = chemApp;
    
    // Starting checks come from four separate drawingOptions queries.
    white = new CheckboxMenuItem( "White",
                                   chemApp.chemSamp.drawingOptions.isTextWhite() );
     add(white); 
    white.addItemListener(this);
    black = new CheckboxMenuItem( "Black",
                                   chemApp.chemSamp.drawingOptions.isTextBlack() );
     add(black); 
    black.addItemListener(this);
    grey = new CheckboxMenuItem( "Grey",
                                   chemApp.chemSamp.drawingOptions.isTextGrey() );
     add(grey); 
    grey.addItemListener(this);
    blue = new CheckboxMenuItem( "Blue",
                                   chemApp.chemSamp.drawingOptions.isTextBlue() );
     add(blue); 
    blue.addItemListener(this);
   }
   
  /**
   * Runs before each recheck so that a click leaves only one colour checked.
   */
  protected void uncheckAll() {
    white.setState(false);
    black.setState(false);
    grey.setState(false);
    blue.setState(false);
  }     
    
  public void itemStateChanged(ItemEvent theItem)
  {
    CheckboxMenuItem surfaceItem;
    String surfaceName;

    surfaceItem = (CheckboxMenuItem)theItem.getItemSelectable();
    surfaceName = (String)theItem.getItem();      	
    // Rechecking is needed because clicking the current colour has already unchecked it; without
    // it the menu would show no colour.
    if ( surfaceName.equals("White") ) {
       uncheckAll();
       white.setState(true);
       chemApp.chemSamp.drawingOptions.setTextWhite();
       // This menu repaints through chemApp, not through chemSamp's applet as the spin and surface
       // menus do.
       chemApp.repaintIfPainted();
    }
    else if ( surfaceName.equals("Black") ) {
       uncheckAll();
       black.setState(true);
       chemApp.chemSamp.drawingOptions.setTextBlack();
       chemApp.repaintIfPainted();
    }
    else if ( surfaceName.equals("Grey") ) {
       uncheckAll();
       grey.setState(true);
       chemApp.chemSamp.drawingOptions.setTextGrey();
       chemApp.repaintIfPainted();
    }
    else if ( surfaceName.equals("Blue") ) {
       uncheckAll();
       blue.setState(true);
       chemApp.chemSamp.drawingOptions.setTextBlue();
       chemApp.repaintIfPainted();
    }
  }  
    
  /**
   * Sets every item, unchecking included, so calling it after drawingOptions changes elsewhere
   * brings the menu back in line.
   */
  public void setColor() {  
    black.setState(chemApp.chemSamp.drawingOptions.isTextBlack());
    white.setState(chemApp.chemSamp.drawingOptions.isTextWhite());
    grey.setState(chemApp.chemSamp.drawingOptions.isTextGrey());
    blue.setState(chemApp.chemSamp.drawingOptions.isTextBlue());
  }
}
