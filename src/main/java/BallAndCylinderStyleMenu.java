/*
 * Groups the atom radius and bond radius checkbox items into one menu. Each item set adds its own
 * entries to this menu and listens to them itself.
 */
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Menu holding the atom radius and bond radius style items.
 */
public class BallAndCylinderStyleMenu extends Menu implements ItemListener {
    ChemicalSample chemSamp;
    AtomRadiusStyleItems atomStyle;
    BondRadiusStyleItems bondStyle;
    
    BallAndCylinderStyleMenu(ChemicalSample chemSamp) {
        super("Ball & cylinder style");
        this.chemSamp = chemSamp;
        // The atom items are added first; the bond items then add a separator and their own
        // entries below them.
        atomStyle = new AtomRadiusStyleItems(this.chemSamp, this);
        bondStyle = new BondRadiusStyleItems(this.chemSamp, this);
    }

    public void itemStateChanged(ItemEvent e) {
        ;
    }
}
