/*
 * Keeps a menu of spin choices in step with ChemApp's spin state. The constructor checks items
 * from chemApp's current mode, axis and angle sign. Each click updates chemApp, and then
 * setSpinItems resets the checks so that at most one axis item is on and Stop is on exactly when
 * none is. Every click ends with a repaint.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Menu of choices for spinning the view about an axis.
public class SpinMenu extends Menu implements ItemListener {
  CheckboxMenuItem spinX;
  CheckboxMenuItem spinY;
  CheckboxMenuItem spinZ;
  CheckboxMenuItem spinW;
  CheckboxMenuItem stop;
  CheckboxMenuItem reverse;
  ChemApp chemApp;
  
  SpinMenu(ChemApp theApp)
  {
    super("Spin");
  
    chemApp = theApp;

    // An axis item starts checked only if spinning is on and that axis is the current one.
    spinX = new CheckboxMenuItem("X", chemApp.continuousMode &&
                                      chemApp.rotateAxis == 'x');
    spinY = new CheckboxMenuItem("Y", chemApp.continuousMode &&
                                      chemApp.rotateAxis == 'y');
    spinZ = new CheckboxMenuItem("Z", chemApp.continuousMode &&
                                      chemApp.rotateAxis == 'z');
    spinW = new CheckboxMenuItem("W", chemApp.continuousMode &&
                                      chemApp.rotateAxis == 'w');
    reverse = new CheckboxMenuItem("Reverse", chemApp.rotateAngle < 0.0);
    stop = new CheckboxMenuItem("Stop", !chemApp.continuousMode);
    
    add(spinX);
    add(spinY);
    add(spinZ);
    add(spinW);
    add(reverse);
    add(stop);
    
    spinX.addItemListener(this);
    spinY.addItemListener(this);
    spinZ.addItemListener(this);
    spinW.addItemListener(this);
    reverse.addItemListener(this);
    stop.addItemListener(this);
   }
   
   public void itemStateChanged(ItemEvent theItem)
   {
    CheckboxMenuItem spinItem;    
    String spinName;
    
    spinItem = (CheckboxMenuItem) theItem.getItemSelectable();
    spinName = (String) theItem.getItem();
    // Clicking a checked Stop has already unchecked it; passing a blank axis to setSpinItems
    // checks it again and clears every axis item.
    if ( spinName.equals("Stop") ) {
      chemApp.setSpinMode(false);
      setSpinItems(' ', false);
    }
    else if ( spinName.equals("X") ) {
      chemApp.setRotateAxis((byte) 'x');
      // The item's new state drives spinning, so unchecking the current axis stops the spin.
      chemApp.setSpinMode(spinItem.getState());
      setSpinItems('x', spinItem.getState());
    }
    else if ( spinName.equals("Y") )  {
      chemApp.setRotateAxis((byte) 'y');
      chemApp.setSpinMode(spinItem.getState());
      setSpinItems('y', spinItem.getState());
    }
    else if ( spinName.equals("Z") )  {
      chemApp.setRotateAxis((byte) 'z');
      chemApp.setSpinMode(spinItem.getState());
      setSpinItems('z', spinItem.getState());
    }
    else if ( spinName.equals("W") )  {
      chemApp.setRotateAxis((byte) 'w');
      chemApp.setSpinMode(spinItem.getState());
      setSpinItems('w', spinItem.getState());
    }
    else if ( spinName.equals("Reverse") ) {
      // Reverse only flips the angle's sign, and its own check toggles apart from the axis items.
      chemApp.rotateAngle = -chemApp.rotateAngle;  
    }
    chemApp.chemSamp.applet.repaintIfPainted();
   }
   
     /**
      * Example: ('y', true) leaves only Y checked and Stop off, while ('y', false) or an unknown
      * axis leaves every axis item off and Stop on. Reverse is never touched.
      */
     public void setSpinItems(char axis, boolean state)
    {
      spinX.setState(false);
      spinY.setState(false);
      spinZ.setState(false);
      spinW.setState(false);
      stop.setState(true);
      switch (axis) {
        case 'x' :
          spinX.setState(state);
          stop.setState(!state);
          break;
        case 'y' :
          spinY.setState(state);
          stop.setState(!state);
          break;
        case 'z' :
          spinZ.setState(state);
          stop.setState(!state);
          break;
        case 'w' :
          spinW.setState(state);
          stop.setState(!state);
          break;
      }
    }		
   
}
