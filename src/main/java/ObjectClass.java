/*
 * Reads one named table of objects from a token stream into ObjectProperty columns keyed by
 * property name, with the ID column giving one row per object. Read takes property definitions, an
 * ID header listing the value columns, then data lines. It returns at end of stream or at the next
 * object_class keyword, which it pushes back for the caller. For the atom class, the transform
 * methods center and scale a Transform4D from xyz_coordinates, and IDtoIndex maps IDs to rows
 * through a table built on first use.
 */
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectClass {
	String name;
	ChemicalSample chemSamp;
	Hashtable objectProperties = new Hashtable(5);
	Vector inputOrder = new Vector(11);
	private static final String copyright = "(C) 1997-8 A. Example";
	protected int [] iDtoIndex;
	protected int maxID;
	ObjectClass() {
	}
	ObjectClass(String n, ChemicalSample cS) {
		name = n;
		chemSamp = cS;
		// Every class starts with an ID column, which size, Read and makeIDtoIndex fetch without a
		// null check.
		objectProperties.put("ID", new ObjectProperty("ID"));
	}
	public ObjectProperty get(String n) throws Exception {
		return (ObjectProperty) objectProperties.get(n);
	}
	public void paint(OffScrn osi) {
	}
	/**
	 * Parsing is line based: ScanToEndOfLine and ReadInputOrder stop at TT_EOL, which the
	 * tokenizer returns only when ends of line are significant. Any exception, such as a
	 * non-numeric word where an ID is expected, prints the class name and ends reading.
	 */
	public void Read(StreamTokenizer st) {
		ObjectProperty objProp;
		Vector objVector;
		Integer iObj = null;
		int objIndex;
		int objCount;
		try {
		while (true) {
			switch (st.nextToken()) {
				case StreamTokenizer.TT_EOF:
					return;
				case StreamTokenizer.TT_WORD:
					if (st.sval.compareTo("property") == 0) {
						st.nextToken();
						if (objectProperties.containsKey(st.sval))
							objProp = (ObjectProperty) objectProperties.get(st.sval);
						else {
							objProp = new ObjectProperty(st.sval);						
							objectProperties.put(st.sval, objProp);
						}
						objProp.ReadPropDef(st);
						ScanToEndOfLine(st);
					} else if (st.sval.compareTo("object_class") == 0) {					
						st.pushBack();
						return;
					} else if (st.sval.compareTo("ID") == 0) {
						ReadInputOrder(st);
// Read object lines until the next property, ID or object_class keyword
						while (true) {
							if (st.nextToken() == StreamTokenizer.TT_WORD) {
								if (st.sval.startsWith("object_class")) {
									st.pushBack();
									return;
								}
								else if (st.sval.startsWith("property")) {
									st.pushBack();
									break;
								}
								else if (st.sval.startsWith("ID")) {
									st.pushBack();
									break;
								}
							}
							else if (st.ttype == StreamTokenizer.TT_EOF)
								return;
							objVector = (ObjectProperty) objectProperties.get("ID");
							objCount = objVector.size();
							// The token was only peeked to test for keywords, so it is pushed back
							// and read again as this line's ID.
							st.pushBack();
							switch (st.nextToken()) {
								case StreamTokenizer.TT_WORD:
									iObj = new Integer(st.sval);
									break;
								case StreamTokenizer.TT_NUMBER:
									iObj = new Integer((int) st.nval);
									break;
							}
							// A repeated ID reuses its row: IDs 7, 3, 7 fill rows 0 and 1, and the
							// third line overwrites row 0.
							objIndex = objVector.indexOf(iObj);
							if(objIndex < 0) {
								objIndex = objCount;
								objVector.setSize(objCount + 1);
							}
							objVector.setElementAt(iObj, objIndex);
							for (int i = 0; i < inputOrder.size(); i++)
									((ObjectProperty)objectProperties.get(inputOrder.elementAt(i))).ReadValue(st, iObj, objIndex);
							ScanToEndOfLine(st);
						}
					}
					break;
				default:
				ScanToEndOfLine(st);
			}
		}
		} catch (Exception e) {
			System.out.println("Error reading object class:");
			System.out.println(name);
		}
	}
	public void ReadInputOrder(StreamTokenizer st) {
		inputOrder.removeAllElements();		
		try {
		boolean done = false;
		while (!done) {
			switch (st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					inputOrder.addElement(st.sval);
					break;				
				case StreamTokenizer.TT_EOL:
				case StreamTokenizer.TT_EOF:
					done = true;
					break;
			}
		}
		} catch (Exception e) {
			System.out.println("Error reading object class:");
			System.out.println(name);
		}
		chemSamp.applet.showStatus(name);
	}
	public void ScanToEndOfLine(StreamTokenizer st) {
		try {
		while (true) {
			if(st.ttype == StreamTokenizer.TT_EOL)
				break;
			if(st.ttype == StreamTokenizer.TT_EOF)
				break;
			st.nextToken();
		}
		} catch (Exception e) {
			System.out.println("Error reading object class:");
			System.out.println(name);
		}
	}

	/**
	 * Only the atom class is changed: transformed points are averaged with integer division and t
	 * is shifted by minus that mean, so x values 10, 20 and 31 give a shift of -20.
	 */
	public void centerTransform(Transform4D t) {
		if(name.compareTo("atom") == 0) {
		int cenX = 0;
		int cenY = 0;
		int cenZ = 0;
		float [] pNt = {0.0f, 0.0f, 0.0f};
		int [] pNtOut = {0,0,0};
// Get x, y, z coordinates for each atom
		double [] p;
		Vector p0;
		int length;		
		p0 = (ObjectProperty) objectProperties.get("xyz_coordinates");		
		length = p0.size();	
		if (length > 0) {
// Get mean of values
			for (int i = 0; i < length; i++) {
				p = (double [])p0.elementAt(i);
				pNt[0] = (float)p[0];
				pNt[1] = (float)p[1];
				pNt[2] = (float)p[2];
				t.transform(pNt, pNtOut, 1);
				cenX += pNtOut[0];
				cenY += pNtOut[1];
				cenZ += pNtOut[2];
			}
			t.translate(-(cenX/length), -(cenY/length), -(cenZ/length));
		}
		}
	}

	public void findTransform(Transform4D t, int minWH) {
		if(name.compareTo("atom") == 0) {
		Vector p0;
		double [] p;
		float [] pNt = {0.0f, 0.0f, 0.0f};
		int [] pNtOut = {0,0,0};
		int length;
		int maxL = 0;
		int lL = 0;
		centerTransform(t);
		p0 = (ObjectProperty) objectProperties.get("xyz_coordinates");
		length = p0.size();	
// Find the longest squared distance from the center
			for (int i = 0; i < length; i++) {
			p = (double [])p0.elementAt(i);
			pNt[0] = (float)p[0];
			pNt[1] = (float)p[1];
			pNt[2] = (float)p[2];
			t.transform(pNt, pNtOut, 1);
			lL = pNtOut[0] * pNtOut[0] + pNtOut[1] * pNtOut[1] + pNtOut[2] * pNtOut[2];
			if(lL > maxL)
				maxL = lL;
		}
// Scale the max vector to the maximum window size
		double scaleF;
		// With minWH 400 and maxL 10000 the factor is 400 / (200 + 40), about 1.67; the 40 leaves
		// a margin around the diameter.
		scaleF = minWH / ( 2.0 * Math.sqrt(maxL) + 40.0);
		// The cap keeps the combined scale at most 30: with scaleFactor 20 the product 33.3 is too
		// large, so scaleF drops to 1.5.
		if(t.scaleFactor * scaleF > 30.0)
			scaleF = 30.0f / t.scaleFactor;
		if (scaleF > 0.0)
			t.scale((float) scaleF);
		}
	}

	/**
	 * row is a row index, not an ID. An unknown property name throws.
	 */
	public Object get(String property, int row) throws Exception {
		return ((ObjectProperty) objectProperties.get(property)).elementAt(row);
	}
	public int size() throws Exception {
		return ((ObjectProperty) objectProperties.get("ID")).size();
	}
	public void print(String property) throws Exception {
		ObjectProperty objProp = (ObjectProperty) objectProperties.get(property);
		if (objProp != null)
			objProp.print();
	}
	/**
	 * IDs absent from the column map to row 0; IDs 5 and 2 give maxID 6 and the table [0, 0, 1, 0,
	 * 0, 0].
	 */
	public void makeIDtoIndex() {
		int iD;
		Vector iDv;
		iDv = (ObjectProperty) objectProperties.get("ID");
		int len = iDv.size();
// Get max id
		maxID = 0;
		for(int i = 0; i < len; i++) {
			iD = ((Integer) iDv.elementAt(i)).intValue();
			if(iD > maxID)
				maxID = iD;
		}
		iDtoIndex = new int[++maxID];
		for(int i = 0; i < maxID; i++) {
			iDtoIndex[i] = 0;
		}		
		for(int i = 0; i < len; i++) {
			iD = ((Integer) iDv.elementAt(i)).intValue();
			iDtoIndex[iD] = i;
		}
	}
	/**
	 * The table is built once, so rows read after the first call stay unmapped until makeIDtoIndex
	 * runs again.
	 */
	public int IDtoIndex(int iD) {
		if(iDtoIndex == null)
			makeIDtoIndex();
		return iDtoIndex[iD];
	}
}
