/*
 * Builds a window of centered text lines describing the applet, with the version and its date read
 * from the ChemApp passed in. Closing the window only hides it, so whoever holds the frame can
 * show it again without rebuilding the labels.
 */
import java.applet.AppletContext;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**    Displays information about ChemApplet.
 */
class AboutChemApp extends Frame implements ActionListener {
    AppletContext appletContext;

    public AboutChemApp(ChemApp c) {
        super("About ChemApplet");

        appletContext = c.getAppletContext();

        // Zero rows with one column lets the grid grow by one row per label, in the order the
        // labels are added below.
        setLayout(new GridLayout(0,1));             // one line per row

        Label lab = new Label("ChemApplet - the Chemical Sample Applet",Label.CENTER);
        lab.setFont(new Font("",Font.BOLD,14));
        add(lab);

        add(new Label("\u00A9"+
                      "Sam Placeholder, 1998. Version " + c.version + " " + c.versionDate + ".",
                      Label.CENTER));
        add(new Label("ChemApplet may be freely distributed.",Label.CENTER));
        add(new Label("ChemApplet may not be disassembled, decompiled or reengineered.",Label.CENTER));
        add(new Label("Built with JDK 1.1.5.  Requires Netscape 4.07 or Internet Explorer 4.5.",
                      Label.CENTER));

        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Hides rather than disposes, so the frame and its labels stay alive for a
                    // later setVisible(true).
                    setVisible(false);
                }
            });
    }
    
    public void actionPerformed (ActionEvent ev) {
    }
}
