/*
 * Lets an applet run without a browser by serving as both its stub and its context, so
 * getAppletContext hands back this same object. Parameters come from a Hashtable and the document
 * base doubles as the code base. Status lines and documents go to standard output, while the
 * getters for sounds, images, other applets and streams return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The host's side of the applet where there is no browser: ChemAppFrame's, and the page host's.
 * Parameter names are looked up in lower case; status lines and documents are printed.
 */
class ChemAppStub implements AppletStub, AppletContext {
	URL documentBase;
	Hashtable parameters;

	ChemAppStub(URL documentBase, Hashtable parameters) {
		this.documentBase = documentBase;
		this.parameters = parameters;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	/**
	 * Code and documents share one base, so a file named relative to either is sought in the same
	 * folder.
	 */
	public URL getCodeBase() {
		return documentBase;
	}

	/**
	 * Only the requested name is lower-cased, so the table's keys must already be lower case,
	 * which is how ChemAppHarness.applet stores them.
	 */
	public String getParameter(String name) {
		return (String) parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void showDocument(URL url) {
		System.out.println(url);
	}

	public void showDocument(URL url, String target) {
		System.out.println(target + ": " + url);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
