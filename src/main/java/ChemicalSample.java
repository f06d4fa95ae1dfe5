/*
 * Holds one loaded molecule as a table of named object classes (atoms, connectors, bonds, graphics
 * files and any others the input names) and serves it to the applet for drawing, labelling,
 * transforms and queries. read() looks at the first word of the stream: a word starting with
 * molstruct hands the rest of the stream to readChemSamp, which fills classes section by section,
 * and any other word makes readXYZ treat the remaining lines as element symbols with coordinates
 * added to the atom class. paint and drawLabels then go through the atom, bond and graphics
 * classes, and drawingOptions decides the style and colours. Static element tables are shared by
 * all instances.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ChemicalSample {

  protected ChemApp applet;
  protected String chemSampName;
  protected String caption;

  protected Transform4D viewTransform;
  MoleculeDrawingOptions drawingOptions;

  /**
   * Maps a class name to its ObjectClass; the constructor adds atom, connector and bond, and
   * readChemSamp reuses an entry with the same name or adds a new one.
   */
  protected Hashtable objectClasses;

  /**
   * Shared by all instances and filled only once, by the first constructor call that finds it
   * null.
   */
  protected static int[] elementColor;
  protected static double[] elementVanderWaals = {
              1.2,          1.2,        0.93,         2.05,
              1.4,         1.17,         1.8,          1.5,
             1.35,         1.35, 0.51,
              2.23,         1.72,         1.82,         1.9,
             1.85,         1.85,          1.8, 0.88,
              2.77,         2.23,         2.09,          2.0,
             1.92,         1.85,         1.79,         1.72,
             1.67,         1.62,         1.57,         1.53,
              1.81,         1.52,


              1.33,
              1.22,         1.12,         1.03,
              2.98,         2.43,         2.27,
              1.45,         1.34,          1.3,
              1.27,         1.25,         1.25,
              1.28,         1.34,         1.48,
              1.44,         1.41,          1.4,
              1.36,         1.33,         1.31,
              2.35,         1.98, 1.69,
              1.65,         1.65,
              1.64,         1.63, 1.62,
              1.85,         1.61,
              1.59,         1.59,
              1.58,          1.57,        1.56,         1.56,
              1.56,
              1.44,         1.34,         1.30,         1.28,
              1.26,         1.27,         1.30,         1.34,
              1.49,
              1.48,         1.47,         1.46,         1.46,
              1.45,
              1.50,         1.50,         1.50,         1.50,
              1.65, 1.50,
              1.42, 1.50,
              1.50, 1.50, 1.50,
              1.50, 1.50,
              1.50, 1.50,
              1.50, 1.50, 1.50, 1.50, 1.50,
              1.50, 1.50, 1.50, 1.50, 1.50,
              1.50
  };
  /**
   * Element symbols, indexed by atomic number like elementVanderWaals.
   */
  protected static String[] elementSymbol = { "",
    "H", "He", "Li", "Be", "B", "C", "N", "O", "F", "Ne", "Na", "Mg", "Al", "Si", "P", "S", "Cl", "Ar",
    "K", "Ca", "Sc", "Ti", "V", "Cr", "Mn", "Fe", "Co", "Ni", "Cu", "Zn", "Ga", "Ge", "As", "Se", "Br", "Kr",
    "Rb", "Sr", "Y", "Zr", "Nb", "Mo", "Tc", "Ru", "Rh", "Pd", "Ag", "Cd", "In", "Sn", "Sb", "Te", "I", "Xe",
    "Cs", "Ba", "La", "Ce", "Pr", "Nd", "Pm", "Sm", "Eu", "Gd", "Tb", "Dy", "Ho", "Er", "Tm", "Yb", "Lu",
    "Hf", "Ta", "W", "Re", "Os", "Ir", "Pt", "Au", "Hg", "Tl", "Pb", "Bi", "Po", "At", "Rn",
    "Fr", "Ra", "Ac", "Th", "Pa", "U", "Np", "Pu", "Am", "Cm", "Bk", "Cf", "Es", "Fm", "Md", "No", "Lr",
    "Rf", "Db", "Sg", "Bh", "Hs", "Mt", "Ds", "Rg"
  };

  protected static String copyright = "(C) 1997 A. Author";

  ChemicalSample(ChemApp applet) { 
    drawingOptions = new MoleculeDrawingOptions();
    this.applet = applet;
    viewTransform = new Transform4D();
    objectClasses = new Hashtable(11);
    // Every slot starts at 0 and only the listed indices get other values; later samples keep the
    // table as it is.
    if (elementColor == null) {
      elementColor = new int[128];
      for ( int i=0; i<128; i++)
        elementColor[i] = 0;
      elementColor[6] = 4; 
      elementColor[7] = 1; 
      elementColor[8] = 2; 
      elementColor[9] = 3; 
      elementColor[1] = 0;
      elementColor[15] = 5; 
      elementColor[16] = 6; 
      elementColor[17] = 3; 
      elementColor[26] = 2; 
      elementColor[27] = 1; 
      elementColor[33] = 3; 
    } 
    // atom and bond are registered before any input is read, so paint, centerTransform and
    // drawLabels can look them up without null checks.
    objectClasses.put ("atom", new Atoms ("atom", this));
    objectClasses.put ("connector", new ObjectClass ("connector", this));
    objectClasses.put ("bond", new Bonds("bond", this));
  }

  public void read(InputStream inputStream) throws Exception {
    // Uses a 4000-byte buffer; _, ~, / and : stay inside words, # starts a comment to end of line,
    // and end of line comes back as its own token.
    StreamTokenizer s = new StreamTokenizer(new BufferedInputStream(inputStream, 4000));
    s.eolIsSignificant(true);
    s.wordChars('_', '_');
    s.wordChars('~', '~');
    s.wordChars('/', '/');
    s.wordChars(':', ':');
    s.commentChar('#');
    // keep reading until the end of the stream is seen, which closes it
    readLoop:
    do {
      try {
        // Tokens other than words and end of stream, such as numbers or line ends before the first
        // word, are skipped. The triggering word is not passed on, so the chosen reader starts
        // from the token after it.
        switch(s.nextToken()) {
        case StreamTokenizer.TT_WORD:  
          if (s.sval.startsWith("molstruct"))
            readChemSamp(s);
          else
            readXYZ(s);
          break;
        case StreamTokenizer.TT_EOF:  
          // The stream is closed only here, at end of stream; when an exception ends the loop it
          // is left open.
          inputStream.close();
          break readLoop;
        }
      } catch (Exception e) {
        System.out.println("Error reading sample:"); 
        System.out.println(e); 
        // Breaking out here leaves the tokenizer short of end of stream, so the check below throws
        // an exception whose message is the tokenizer's current token and line.
        break;
      }
    } while (true);
    if (s.ttype != StreamTokenizer.TT_EOF)
      throw new Exception(s.toString());
  }

  public void readXYZ(StreamTokenizer s) throws Exception {
    double x=0, y=0, z = 0;
    String word;
    // Each record becomes a row of the atom class.
    ObjectClass atoms = (ObjectClass) objectClasses.get("atom");
    // ID must already exist on the atom class; xyz_coordinates, anum and sym are created anew and
    // stored under those names each time this method runs.
    ObjectProperty id = atoms.get("ID");
    ObjectProperty xyz = new ObjectProperty("xyz_coordinates");
    ObjectProperty anum = new ObjectProperty("anum");
    ObjectProperty sym = new ObjectProperty("sym");
    xyz.SetDataType("FLOAT");
    xyz.vectorLength = 3;
    sym.SetDataType("STRING");
    atoms.objectProperties.put("xyz_coordinates", xyz);
    atoms.objectProperties.put("anum", anum);
    atoms.objectProperties.put("sym", sym);
    try {
      do {
        // Tokens that are not words, such as blank line ends, are skipped, so only lines that
        // start with a word make atoms.
        switch (s.nextToken()) {
        case StreamTokenizer.TT_WORD:  
          // A record is a word followed by up to three numbers; any missing or non-numeric
          // coordinate stays 0, e.g. "C 1.0 2.0" gives (1, 2, 0). The rest of the line is then
          // skipped.
          word = s.sval;
          x = 0;
          y = 0;
          z = 0;
          if (s.nextToken() == StreamTokenizer.TT_NUMBER) {
            x = s.nval;
            if (s.nextToken() == StreamTokenizer.TT_NUMBER) {
              y = s.nval;
              if (s.nextToken() == StreamTokenizer.TT_NUMBER)
                z = s.nval;
            }
          }
          while ((s.ttype != StreamTokenizer.TT_EOL) &&
                 (s.ttype != StreamTokenizer.TT_EOF))
            s.nextToken();
          // The symbol lookup ignores case and keeps the last match; e.g. "cl" matches "Cl" at
          // index 17, and an unknown symbol leaves 0.
          int number = 0;
          for (int i = 1; i < elementSymbol.length; i++)
            if (elementSymbol[i].equalsIgnoreCase(word))
              number = i;
          // IDs follow row order and start at 1, because id.size() is 0 before the first row when
          // ID starts empty.
          id.addElement(new Integer(id.size() + 1));
          xyz.addElement(new double[] {x, y, z});
          anum.addElement(new int[] {number});
          sym.addElement(word);
          break;
        } 
      } while (s.ttype != StreamTokenizer.TT_EOF);
    } catch (IOException e) {
    }
    if (s.ttype != StreamTokenizer.TT_EOF)
      throw new Exception(s.toString());
  }

  public void readChemSamp(StreamTokenizer s) throws Exception {
    String sVal;
    // resetSyntax clears the setup made in read(), including number parsing; after this, almost
    // every byte is a word character, so tokens split only on space, tab, CR and LF.
    s.resetSyntax();
    s.wordChars(1,255); //Everything is a word char (with clever exceptions)...
    s.whitespaceChars(32, 32); //except space
    s.whitespaceChars(10, 10); //newline
    s.whitespaceChars(13, 13); //carriage return
    s.whitespaceChars(9, 9); //tab 
    s.eolIsSignificant(true);
    s.wordChars('a', 'Z');
    s.wordChars('0', '9');
    s.wordChars('_', '_');
    s.wordChars('-','-');
    s.wordChars('+','+');
    s.wordChars('/','/');
    s.wordChars(':', ':');
    // The first token after the molstruct word is stored as the sample name returned by getName().
    s.nextToken();
    chemSampName = s.sval;
    do {
      try {
        switch (s.nextToken()) {
        case StreamTokenizer.TT_WORD:  
          sVal = s.sval;
          // Only lines that start with object_class matter; the next token is the class name, the
          // rest of that line is skipped, and the class then reads its own data.
          if (sVal.startsWith("object_class")) {
            switch (s.nextToken()) {
            case StreamTokenizer.TT_WORD:  
              sVal = s.sval;
              break;
            case StreamTokenizer.TT_NUMBER:
              sVal = String.valueOf(s.nval);
              s.nextToken();
              sVal = sVal + s.sval;
              break;
            } 
            while ((s.ttype != StreamTokenizer.TT_EOL) &&
                   (s.ttype != StreamTokenizer.TT_EOF))
              s.nextToken();

            ObjectClass objClass; 
            // A name seen before reuses its existing object; a new name picks its type by prefix
            // (graphics_files, then bond, otherwise a plain ObjectClass).
            if (objectClasses.containsKey(sVal))
              objClass = (ObjectClass) objectClasses.get(sVal);
            else {
              if (sVal.startsWith("graphics_files")) {
                objClass = new GraphicsFiles (sVal, this);
                objectClasses.put (sVal, objClass);
              } else if (sVal.startsWith("bond")) {
                objClass = new Bonds(sVal, this);
                objectClasses.put (sVal, objClass);
              } else {
                objClass = new ObjectClass(sVal, this);
                objectClasses.put (sVal, objClass);
              }
            }
            // The class reads from the same tokenizer and decides where its section ends; yield
            // lets other threads run between sections.
            objClass.Read(s);
            Thread.yield();
          } else {
            while ((s.ttype != StreamTokenizer.TT_EOL) &&
                   (s.ttype != StreamTokenizer.TT_EOF))
              s.nextToken();
          }
        break;
        }
      } catch (Exception e) {
        System.out.println("Error chemical reading sample:"); 
        System.out.println(e); 
        break;
      }
    } while (s.ttype != StreamTokenizer.TT_EOF);
    if (s.ttype != StreamTokenizer.TT_EOF)
      throw new Exception(s.toString());
  }

  public void init() {
  } 

  /**
   * Drawing order is atoms, then bonds unless space filling is on, then graphics files. The atom
   * class is used without a null check, while bond and graphics_files are checked.
   */
  public void paint(OffScrn scrn) { 
    if (scrn != null) {
      ((ObjectClass) objectClasses.get ("atom")).paint(scrn);
      if (!this.drawingOptions.isSpaceFilling()) {
        Bonds bond = (Bonds) objectClasses.get("bond");
        if (bond != null)
          bond.paint(scrn);
      }
      ObjectClass graphics = (ObjectClass) objectClasses.get("graphics_files");
      if (graphics != null)
        graphics.paint(scrn);
    } else {
      System.out.println("offScreenImage does not exist in ChemicalSample.");
    }
  }

  /**
   * Centring and fitting look only at the atom class, so bonds and surfaces play no part in where
   * the view is placed.
   */
  public void centerTransform(Transform4D m) {
    ((ObjectClass) objectClasses.get ("atom")).centerTransform(m);
  }

  public void findTransform(Transform4D transform, int option) {
    ((ObjectClass) objectClasses.get ("atom")).findTransform(transform, option);
  }

  /**
   * An unknown class name gives a null lookup, and the call on it then throws a
   * NullPointerException.
   */
  public Object get(String objectClass, String property, int index) 
    throws Exception {
    ObjectClass objClass; 
    objClass = (ObjectClass) objectClasses.get(objectClass);
    return objClass.get(property, index);
  }

  public int objectClassSize(String objectClass) 
    throws Exception {
    ObjectClass objClass; 
    objClass = (ObjectClass) objectClasses.get(objectClass);
    return objClass.size();
  }

  public ObjectClass getObjectClass(String objectClass) 
    throws Exception {
    return (ObjectClass) objectClasses.get(objectClass);
  }

  /**
   * Called by the o key; a sample without a mol_orbital class throws here, and keyTyped ignores
   * that exception.
   */
  public void printOrbitalEnergies() 
    throws Exception {
    ((ObjectClass) objectClasses.get("mol_orbital")).print("eig_val");
  }

  public void clearSurfaces() {
    GraphicsFiles graphics = (GraphicsFiles) objectClasses.get("graphics_files");
    if (graphics != null)
      graphics.clearSurfaces();
  }

  public boolean surfaceDrawn(String fileName) {
    GraphicsFiles graphics = (GraphicsFiles) objectClasses.get("graphics_files");
    if (graphics != null)
      return graphics.surfaceDrawn(fileName);
    else
      return false;
  }

  /**
   * With a zip archive on the applet, the sample file is opened again from the document base and
   * every entry whose name does not end in .csf is listed. The result then has 21 slots with null
   * after the last name, and if an error occurs the names found so far are returned. Without an
   * archive, the graphics_files class supplies the names, or the result is null when that class is
   * absent.
   */
  public String[] surfaceFileNames() {

    String[] fileNames = new String[21];
    GraphicsFiles graphics;

    if (applet.zipArchive != null) {
      URL theURL = null;
      InputStream is = null; 
      ZipInputStream zis;
      ZipEntry aDirectoryEntry;
      String fileName;
      int listIndex = 0;
      try {
        System.gc();
        System.out.println(applet.chemicalSampleName);
        theURL = new URL(applet.getDocumentBase(),applet.chemicalSampleName);
        is = theURL.openStream();
        zis = new ZipInputStream(is);
        aDirectoryEntry = zis.getNextEntry();
        while (aDirectoryEntry != null) {
          fileName = aDirectoryEntry.getName();
          if (!fileName.endsWith(".csf")) {
            fileNames[listIndex++] = fileName;
          }
          aDirectoryEntry = zis.getNextEntry();
        }
        zis.close();
      } catch (Exception e) {
        System.out.print(e);
      }
    } else {
      graphics = (GraphicsFiles) objectClasses.get("graphics_files");
      if (graphics != null)
        return graphics.surfaceFileNames();
      else
        return null;
    }
    return fileNames;
  }

  /**
   * Does nothing when no graphics_files class was read.
   */
  public void drawSurface(String fileName, boolean draw) {
    GraphicsFiles graphics;
    graphics = (GraphicsFiles) objectClasses.get("graphics_files");
    if (graphics != null) {
      graphics.drawSurface(fileName,draw);
    }
  }

  public void print(String objectClass, String property) 
        throws Exception {
    ((ObjectClass) objectClasses.get(objectClass)).print(property);
  }

  public Object get(String objectClass, String property) 
      throws Exception {
    ObjectClass objClass; 
    objClass = (ObjectClass) objectClasses.get(objectClass);
    return objClass.get(property);
  }

  /**
   * If no text-colour option matches, g keeps its current colour.
   */
  public void drawLabels(Graphics g, OffScrn scrn, int fontSize) {
    if (this.drawingOptions.isTextWhite())
      g.setColor(Color.white);
    else if (this.drawingOptions.isTextBlack())
      g.setColor(Color.black);
    else if (this.drawingOptions.isTextGrey())
      g.setColor(Color.gray);
    else if (this.drawingOptions.isTextBlue())
      g.setColor(Color.blue);
    // The font size comes from the caller; atom labels are drawn before bond labels, and both
    // classes must be present, which the constructor ensures unless they are replaced.
    g.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
    ((Atoms) objectClasses.get("atom")).label(scrn, g);
    ((Bonds) objectClasses.get("bond")).label(scrn, g);
  }

  public String getName()  {
    return chemSampName;
  }

  /**
   * Falls back to the name from the molstruct header, which stays null after XYZ input unless a
   * caption was set.
   */
  public String getCaption() {
    if (caption != null)
      return caption;
    else
      return getName();
  }

  public void setCaption(String caption)  {
    this.caption = caption;
  }

}
