/*
 * Keeps a set of surface graphics files as parallel per-index vectors in objectProperties. rflag
 * holds an int[] whose DISPLAYIT bit marks a surface for drawing, GF_Filename and GF_FilePath name
 * its file, and GraphicsList caches the loaded Isosurface. clearSurfaces, drawSurface and
 * surfaceDrawn read or change that bit. surfaceFileNames probes each file's leading tag, and paint
 * loads each marked surface on first use, relative to the applet's document base, then draws it.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

public class GraphicsFiles extends ObjectClass {
	/**
	 * This is bit 0 of flags[0]; the code here leaves the other bits of that word unchanged.
	 */
	static int DISPLAYIT = 1;
	public void clearSurfaces() {
		Vector rflag = null;
		rflag = (ObjectProperty) objectProperties.get("rflag");
		// Precondition: the rflag property must exist, since size() is called on it directly.
		int len = rflag.size();
		if(len > 0) {
			for(int i=0; i<len; i++) {
				int[] flags = (int[]) rflag.elementAt(i);
				// Clears the DISPLAYIT bit on every surface. The int[] is changed in place.
				flags[0] &= ~DISPLAYIT;
				rflag.setElementAt(flags, i);
			}
		}
	}
	/**
	 * Looks first by plain file name, then by GF_FilePath with backslashes turned into slashes,
	 * and returns the DISPLAYIT bit of the first match. Returns false when rflag is empty or
	 * nothing matches.
	 */
	public boolean surfaceDrawn(String s) {
		Vector rflag = null;
		rflag = (ObjectProperty) objectProperties.get("rflag");
		int len = rflag.size();
		if(len > 0) {
			Vector v = (ObjectProperty) objectProperties.get("GF_Filename");
			for(int i=0; i<len; i++) {
				String t = (String) v.elementAt(i);
				int[] flags = (int[]) rflag.elementAt(i);
				if(t.equals(s)) {
					return (flags[0] & DISPLAYIT) != 0;
				}
			}
			v = (ObjectProperty) objectProperties.get("GF_FilePath");
			if(v != null) {
				for(int i=0; i<len; i++) {
					String t = ((String) v.elementAt(i)).replace('\\', '/');
					int[] flags = (int[]) rflag.elementAt(i);
					if(t.equals(s)) {
						return (flags[0] & DISPLAYIT) != 0;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return false;
	}
	/**
	 * Unlike surfaceDrawn, this changes the bit on every entry whose name or normalized path
	 * equals s, not just the first. b true sets the bit, b false clears it.
	 */
	public void drawSurface(String s, boolean b) {
		Vector rflag = null;
		rflag = (ObjectProperty) objectProperties.get("rflag");
		int len = rflag.size();
		if(len > 0) {
			Vector v = (ObjectProperty) objectProperties.get("GF_Filename");
			if(v != null) {
				for(int i=0; i<len; i++) {
					String t = (String) v.elementAt(i);
					int[] flags = (int[]) rflag.elementAt(i);
					if(t.equals(s)) {
						if(b) {
							flags[0] |= DISPLAYIT;
						} else {
							flags[0] &= ~DISPLAYIT;
						}
						rflag.setElementAt(flags, i);
					}
				}
			}
			v = (ObjectProperty) objectProperties.get("GF_FilePath");
			if(v != null) {
				for(int i=0; i<len; i++) {
					String t = (String) v.elementAt(i);
					int[] flags = (int[]) rflag.elementAt(i);
					if(t.replace('\\', '/').equals(s)) {
						if(b) {
							flags[0] |= DISPLAYIT;
						} else {
							flags[0] &= ~DISPLAYIT;
						}
						rflag.setElementAt(flags, i);
					}
				}
			}
		}
	}
	/**
	 * Returns an array sized to the ID count, filled from the front with accepted names, so
	 * trailing slots stay null. Returns null when ID or rflag is empty. Index i must refer to the
	 * same surface in ID, GF_Filename and rflag.
	 */
	public String[] surfaceFileNames() {
		String[] files = null;
		Vector v = (ObjectProperty) objectProperties.get("ID");
		Vector rflag = (ObjectProperty) objectProperties.get("rflag");
		int len = v.size();
		if(len > 0 && rflag.size() > 0) {
			files = new String[len];
			int k = 0;
			URL url = chemSamp.applet.getDocumentBase();
			Vector filenames = (ObjectProperty) objectProperties.get("GF_Filename");
			String s = null;
			CACheDataInputStream in = null;
			for(int i=0; i<len; i++) {
				s = (String) filenames.elementAt(i);
				// list the file only if its type tag starts with 'm', 'd' or 'e'
				try {
					InputStream inStream = new URL(url, s).openStream();
					in = new CACheDataInputStream(inStream);
					// 32 bytes is the size of the graphicsFileType field that GraphicsFileHeader
					// reads first.
					byte[] buff = new byte[32];
					in.in.read(buff, 0, buff.length);
					if(buff[0] == 'm' || buff[0] == 'd' || buff[0] == 'e') {
						files[k++] = s;
					}
					in.close();
					in = null;
				} catch(Exception e) {
					// A file that cannot be opened or read is left out of the list and is also
					// taken off display.
					int[] flags = (int[]) rflag.elementAt(i);
					flags[0] &= ~DISPLAYIT;
					rflag.setElementAt(flags, i);
					try {
						if(in != null) {
							in.close();
						}
					} catch(Exception ee) { }
				}
			}
		}
		return files;
	}
	GraphicsFiles(String namepassed, ChemicalSample chemSampPassed) {
		name = namepassed;
		chemSamp = chemSampPassed;
		objectProperties.put("ID", new ObjectProperty("ID"));
	}
	public void paint(OffScrn offScrn) {
		Vector rflag = null;
		ObjectProperty graphicsList = null;
		Isosurface isosurface = null;
		String filepath = null;
		if(offScrn == null) {
			return;
		}
		try {
			rflag = (ObjectProperty) objectProperties.get("rflag");
			int len = rflag.size();
			// GraphicsList is created on first paint with one null slot per rflag entry, and a
			// null slot means that surface is not loaded yet.
			graphicsList = (ObjectProperty) objectProperties.get("GraphicsList");
			if(graphicsList == null) {
				graphicsList = new ObjectProperty("GraphicsList");
				graphicsList.setSize(len);
				objectProperties.put("GraphicsList", graphicsList);
			}
			for(int i=0; i<len; i++) {
				int[] flags = (int[]) rflag.elementAt(i);
				if((flags[0] & DISPLAYIT) != 0) {
					isosurface = (Isosurface) graphicsList.elementAt(i);
					// Each index loads once: the Isosurface is built, colored, read and cached, so
					// later paints only call its paint.
					if(isosurface == null) {
						String s = (String) ((ObjectProperty) objectProperties.get("GF_Filename")).elementAt(i);
						try {
							ObjectProperty op = (ObjectProperty) objectProperties.get("GF_FilePath");
							if(op != null) {
								filepath = ((String) op.elementAt(i)).replace('\\', '/');
							}
						} catch(Exception e) {}
						try {
							URL url = chemSamp.applet.getDocumentBase();
							isosurface = new Isosurface(url, s, filepath, chemSamp.applet.zipArchive);
						} catch(Exception e) {
							System.out.println(e);
						}
						// check to see if a threshold has been set
						try {
							// If either table property is missing or has no entry for i, the
							// surface is read without matchColors or MakeValueToColor being
							// called.
							ObjectProperty thres = (ObjectProperty) objectProperties.get("TableThreshold");
							double[] thre = (double[]) thres.elementAt(i);
							ObjectProperty table = (ObjectProperty) objectProperties.get("TableColors");
							int[] tablec = (int[]) table.elementAt(i);
							byte[] colors = isosurface.matchColors(tablec, table.vectorLength);
							isosurface.MakeValueToColor(colors, thre, thres.vectorLength);
						} catch(Exception ee) {
							System.out.println("no TableThresholds or TableColors");
						}
						isosurface.read();
						graphicsList.put(i, isosurface);
					}
					isosurface.paint(offScrn);
				}
			}
		} catch(Exception e) {
			// Any failure, including a missing rflag, ends the whole pass here, and surfaces after
			// the failing index are not drawn.
			System.out.println(e);
			System.out.println("failed to get rflag");
		}

	}
}
