/*
 * Stand-in host, not part of the program: it does a browser's part for ChemApp where no browser
 * with an applet plug-in runs. It reads an HTML page, takes its first <applet> tag's width and
 * height and its <param name=... value=...> pairs, creates ChemApp with a ChemAppStub whose
 * document base is the page and whose parameters are those pairs, sizes it, calls init() and
 * start(), and shows it in a window that exits when closed.
 *
 * Usage: java AppletPageHost page.html
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletPageHost {
	static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	// The attributes of one tag, names in lower case.
	static Hashtable attributes(String tag) {
		Hashtable a = new Hashtable();
		Matcher m = ATTRIBUTE.matcher(tag);
		while (m.find()) {
			String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			a.put(m.group(1).toLowerCase(), v);
		}
		return a;
	}

	public static void main(String[] args) throws Exception {
		File page = new File(args[0]).getAbsoluteFile();
		String html = new String(Files.readAllBytes(page.toPath()), "ISO-8859-1");
		Matcher applet = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
		if (!applet.find())
			throw new Exception("no <applet> tag in " + page);
		Hashtable tag = attributes(applet.group(1));
		Hashtable parameters = new Hashtable();
		Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(applet.group(2));
		while (param.find()) {
			Hashtable p = attributes(param.group(1));
			if (p.get("name") != null && p.get("value") != null)
				parameters.put(((String) p.get("name")).toLowerCase(), p.get("value"));
		}
		int width = Integer.parseInt((String) tag.get("width"));
		int height = Integer.parseInt((String) tag.get("height"));

		ChemApp chemApp = new ChemApp();
		chemApp.setStub(new ChemAppStub(page.toURI().toURL(), parameters));
		chemApp.setSize(width, height);
		chemApp.init();
		chemApp.start();

		Frame frame = new Frame("ChemApplet: " + page.getName());
		frame.setLayout(new BorderLayout());
		frame.add(chemApp, BorderLayout.CENTER);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.addNotify();
		Insets in = frame.getInsets();
		frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
		frame.setVisible(true);
	}
}
