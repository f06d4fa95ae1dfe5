/*
 * Builds a checkbox menu with one item per non-null surface name, each starting checked if
 * chemSamp already draws that surface. The menu listens to its own items, so toggling one turns
 * that surface's drawing on or off in chemSamp and repaints the applet.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Menu of choices for showing surfaces.
public class ShowSurfaceMenu extends Menu implements ItemListener {
  ChemicalSample chemSamp;
  CheckboxMenuItem[] surfaceItems;

  // The surfaces array can contain null pointers, which are ignored.
  ShowSurfaceMenu(String[] surfaces, ChemicalSample chemSamp)
  {
    super("Show surface");

    int ni = 0;
    this.chemSamp = chemSamp;

    for (int i = 0; i < surfaces.length; i++) {
      if (surfaces[i] != null) ni++;
    }
    surfaceItems = new CheckboxMenuItem[ni];
    
    // The first pass counts names so the item array has no empty slots.
    ni = 0;
    for (int i = 0; i < surfaces.length; i++) {
      if (surfaces[i] != null) {
	surfaceItems[ni] = new CheckboxMenuItem(surfaces[i],
	                                      chemSamp.surfaceDrawn(surfaces[i]));
	add(surfaceItems[ni]);
	surfaceItems[ni].addItemListener(this);
	ni++;
      }
    }
  }    
    
  public void itemStateChanged(ItemEvent theItem)
  {
    CheckboxMenuItem surfaceItem;
    String surfaceName;

    surfaceItem = (CheckboxMenuItem)theItem.getItemSelectable();
    surfaceName = (String)theItem.getItem();      	
    chemSamp.drawSurface(surfaceName, surfaceItem.getState());
    chemSamp.applet.repaintIfPainted();
  }  

}
