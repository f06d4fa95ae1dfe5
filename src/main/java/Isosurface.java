/*
 * Loads a triangulated isosurface from a URL or a zip archive entry and builds a flat list of
 * TriangleCorner records for painting through OffScrn. read() scales each triangle's positions
 * into angstroms and makes its normals unit length. It then finds corners already stored by
 * hashing them into 256 buckets, and appends MOVETO records for corners and a DRAWTO record that
 * closes each triangle. MakeValueToColor fills valueToColor and sets minThreshold and
 * scaleThreshold, which read() uses to scale corner values into 0..1023, so it has to run before
 * read() for that scaling to take effect. paint() reads the file lazily on its first call.
 */
import java.io.EOFException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
This is a class to read an isosurface file and display it.
*/
public class Isosurface {

  /**
   * File types chosen in read() from the header's type string; DENSITY is the fallback for any
   * prefix not recognised, and only DENSITY takes corner values from the per-corner gl fields.
   */
  static int ORBITAL = 1;
  static int ELECTROSTATIC = 2;
  static int DENSITY = 3;
  static int AMPLITUDE = 4;
  
  static int DISPLAYIT = 1;
  
  /**
   * Size of the valueToColor table and the bound for scaled corner values vC, which read() clamps
   * into 0..1023.
   */
  static int NUMVALUETOCOLOR = 1024;
    
  /**
   * Record kinds in the corner list: MOVETO marks a stored corner, DRAWTO a record that closes a
   * triangle with the corners at positions c0 and c1, and ENDOFLIST the final record once the
   * stream stops.
   */
  static int MOVETO = 1;
  static int DRAWTO = 2;
  static int ENDOFLIST = 28784;
  /**
   * Marks a corner not found in any bucket; being the largest int it sorts after every real record
   * position.
   */
  static int UNDEFINED = Integer.MAX_VALUE;
  
  /**
   * Bits of a DRAWTO record's planes field: the suffix names the corner pair, and the prefix yz,
   * xz or xy is used when that pair shares x, y or z respectively.
   */
  static int yzMask12 = 1;
  static int xzMask12 = 2;
  static int xyMask12 = 4;
  
  static int yzMask13 = 8;
  static int xzMask13 = 16;
  static int xyMask13 = 32;
  
  static int yzMask23 = 64;
  static int xzMask23 = 128;
  static int xyMask23 = 256;

  /**
   * Allocated zero-filled on the first shaded, non-color paint and kept afterwards.
   */
  int[] gValueToGrey;
  public String isoSurfaceName;
  public String isoSurfaceFilePath;
  
  public String zipArchive;

  MoleculeDrawingOptions drawingOptions = new MoleculeDrawingOptions();

  double trans[][];
  
  /**
   * Maps a scaled value 0..1023 to a palette index; filled by MakeValueToColor and passed to
   * FillTriangles.
   */
  byte[] valueToColor = new byte[NUMVALUETOCOLOR];
    
  URL isosurfaceBase;

  /**
   * Corner records built by read(); null until a read succeeds, which makes paint() try the read
   * again.
   */
  TriangleCorner[] graphicsList;
  
  /**
   * Offset and step for scaling corner values, set by MakeValueToColor. At their initial 1e30 a
   * value v scales to about (v-1e30)/1e30, near -1, which read() clamps to 0.
   */
  double minThreshold = 1e30;
  double scaleThreshold = 1e30;
  
  private static final String copyright = "(C) 1998 A. Sample";

  /**
   * Converts positions from bohr to angstroms after the grid scaling in read().
   */
  final double BohrsToAngstroms = 0.5291719;

  /**
   * Only stores the location; nothing is read until paint() or read() is called.
   */
  Isosurface(URL isosurfaceBase, String isoSurfaceName, String isoSurfaceFilePath, String zipArchive)
  {
    this.isoSurfaceName = isoSurfaceName;
    this.isosurfaceBase = isosurfaceBase;
    this.zipArchive = zipArchive;
    this.isoSurfaceFilePath = isoSurfaceFilePath;
  }

  /**
    Method to paint the Isosurface on a display.
    */
  public void paint(OffScrn soffscrn)
  {
    // Reading is lazy: a failed or unopened read leaves graphicsList null, so each later paint
    // tries again; exceptions are printed, not thrown.
    if (graphicsList == null) {
      try {
        read();
      } catch (Exception e) {
        System.out.println(isoSurfaceName);
        System.out.println(e);
      }
    }

    if (graphicsList != null) {
      // The shaded style fills triangles; otherwise only their outlines are drawn.
      if (drawingOptions.shadeSurfaceStyle) {
        
        if (drawingOptions.colorStyle) {
          soffscrn.FillTriangles(graphicsList, valueToColor);
          return;
        }
        
        // In both shaded branches FillTriangles receives valueToColor.
        if (gValueToGrey==null)
        {
          gValueToGrey = new int[NUMVALUETOCOLOR];
          for (int i = 0; i<NUMVALUETOCOLOR; i++)
          {
            gValueToGrey[i] = 0;
          }
        }
        if (gValueToGrey!=null)
        {
          soffscrn.FillTriangles(graphicsList, valueToColor);
          return;
        }
        
      } else {
        soffscrn.OutlineTriangles(graphicsList);
      }
    }
  }

  /**
  Method to read in an Isosurface datafile.
  */

  public void read()
  {
    Triangle triangle;
    TriangleCorner[] head = null;
    // 256 buckets of record positions, one per possible 8-bit hash, used to find corners already
    // in the list.
    TriangleLocation[] index = new TriangleLocation[256];
    FTriangle ftriangle;
    CACheDataInputStream graphicsStream;
    TriangleCorner hI;
    GraphicsFileHeader graphicsFileHeader;
    float xPos,yPos,zPos;
    float aScale,colorScale;

    int lcount,location;
    int ctr;
    int j;
    int fileType;
    int listSize;
    int totalTriangles = 0;

    triangle = new Triangle();
    graphicsFileHeader = new GraphicsFileHeader();

    ftriangle = new FTriangle();

    graphicsStream = null;


    try {

      System.gc();  // Try to free memory in cases of low memory!
      
      // With an archive named, entries are scanned in order until one matches the surface name or
      // file path. The zip stream is left positioned on that entry and read from directly. With no
      // match the archive is closed and nothing is read.
      if (zipArchive != null) {
        URL zipURL = new URL(isosurfaceBase, zipArchive);
        InputStream iSource = zipURL.openStream();
        ZipInputStream zipInputStream = new ZipInputStream(iSource);
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        while (zipEntry != null) {
          String zipEntryName =  zipEntry.getName();
          if (zipEntryName.equals(isoSurfaceName) ||
              zipEntryName.equals(isoSurfaceFilePath)) {
            graphicsStream =
              new CACheDataInputStream(zipInputStream);
            break;
          }
          else {
            zipEntry = zipInputStream.getNextEntry();
          }
          
        }
        if (graphicsStream == null) zipInputStream.close();
      }
      else {
        // Otherwise the surface name is resolved against the base URL.
        URL isosurfaceURL = new URL(isosurfaceBase, isoSurfaceName);
        InputStream isosurfaceInputStream = isosurfaceURL.openStream();
        graphicsStream = new CACheDataInputStream(isosurfaceInputStream);
        System.out.println(isoSurfaceName);
      }

    } catch (Exception e) {
      // An open failure leaves graphicsStream null, so parsing is skipped and graphicsList ends up
      // null.
      System.out.print("Failed to open:");
      System.out.println(isoSurfaceName);
    }

    if (graphicsStream != null) {

      for (ctr = 0; ctr < 256; ctr++) {
        index[ctr] = new TriangleLocation();
      }

      graphicsFileHeader.read(graphicsStream);

      String graphicsFileType = new String(graphicsFileHeader.graphicsFileType);
      
      graphicsFileType = graphicsFileType.trim();

      // The trimmed header type is matched by prefix, e.g. "electrostatic..." gives ELECTROSTATIC
      // and any unmatched text gives DENSITY.
      if (graphicsFileType.startsWith("electrostatic")) {
        fileType = ELECTROSTATIC;
      } else if (graphicsFileType.startsWith("molecularOrbital")) {
        fileType = ORBITAL;
      } else if (graphicsFileType.startsWith("amplitude")) {
        fileType = AMPLITUDE;
      } else {
        fileType = DENSITY;
      }

        aScale = graphicsFileHeader.aScale;
        
        colorScale = graphicsFileHeader.colorScaleFactor;
        // A zero factor would make density values divide by zero, so 1024 is used in its place.
        if (colorScale==0) colorScale = 1024;
        

        listSize = 2000;
        totalTriangles = 0;
        head = new TriangleCorner[listSize];
        if (head != null) {
          // Record 0 is a MOVETO sentinel at the origin that is never put in a bucket, so real
          // corners start at position 1.
          head[0] = new TriangleCorner();

          head[0].MoveOrDraw = (short) MOVETO;
          head[0].surfaceNumber = 0;
          head[0].x = 0;
          head[0].y = 0;
          head[0].z = 0;
          head[0].gx = 0;
          head[0].gy = 0;
          head[0].gz = 0;

          lcount = 1;
          
          short u,hash1,hash2,hash3;

          while (true) {

            // Grow the list by 2000 slots and copy the old records across, while fewer than the
            // three records one triangle may add are free. Bucket indices stay valid because they
            // hold positions, not references.
            if (lcount >= listSize - 3) {
              TriangleCorner[] temp = head;
              listSize=listSize+2000;
              head = new TriangleCorner[listSize];
              Thread.yield();
              for (ctr=0;ctr<temp.length;ctr++)
              {
                head[ctr] = temp[ctr];
              }
            }
            
            try {
              // End of stream normally stops the loop; any other read error also stops it and
              // keeps the triangles read so far. In both cases an ENDOFLIST record is appended.
              triangle.read(graphicsStream);
            } catch (EOFException eof) {
              head[lcount] = new TriangleCorner();
              head[lcount].MoveOrDraw = (short) ENDOFLIST;
              lcount++;
              break;
            }
            catch (Exception e) {
              System.out.println(e);
              head[lcount] = new TriangleCorner();
              head[lcount].MoveOrDraw = (short) ENDOFLIST;
              lcount++;
              break;
            }
            
            totalTriangles++;


            // Raw coordinates are divided by aScale, offset by the header minimum and converted to
            // angstroms, e.g. x1=200, aScale=100, xMin=-1 gives (2-1)*0.5291719 = 0.5291719.
            ftriangle.x1 = (float) ((triangle.x1/aScale+graphicsFileHeader.xMin)*BohrsToAngstroms);
            ftriangle.y1 = (float) ((triangle.y1/aScale+graphicsFileHeader.yMin)*BohrsToAngstroms);
            ftriangle.z1 = (float) ((triangle.z1/aScale+graphicsFileHeader.zMin)*BohrsToAngstroms);
            
            ftriangle.x2 = (float) ((triangle.x2/aScale+graphicsFileHeader.xMin)*BohrsToAngstroms);
            ftriangle.y2 = (float) ((triangle.y2/aScale+graphicsFileHeader.yMin)*BohrsToAngstroms);
            ftriangle.z2 = (float) ((triangle.z2/aScale+graphicsFileHeader.zMin)*BohrsToAngstroms);
            
            ftriangle.x3 = (float) ((triangle.x3/aScale+graphicsFileHeader.xMin)*BohrsToAngstroms);
            ftriangle.y3 = (float) ((triangle.y3/aScale+graphicsFileHeader.yMin)*BohrsToAngstroms);
            ftriangle.z3 = (float) ((triangle.z3/aScale+graphicsFileHeader.zMin)*BohrsToAngstroms);

            // Gradient components are only divided by aScale here, since they are made unit length
            // below.
            ftriangle.gx1 = triangle.gx1/aScale;
            ftriangle.gy1 = triangle.gy1/aScale;
            ftriangle.gz1 = triangle.gz1/aScale;

            ftriangle.gx2 = triangle.gx2/aScale;
            ftriangle.gy2 = triangle.gy2/aScale;
            ftriangle.gz2 = triangle.gz2/aScale;

            ftriangle.gx3 = triangle.gx3/aScale;
            ftriangle.gy3 = triangle.gy3/aScale;
            ftriangle.gz3 = triangle.gz3/aScale;

            // Density surfaces carry a value per corner; the other types give all three corners
            // 1000 times the contour value of the triangle's surface number.
            if (fileType == DENSITY) {
              ftriangle.vC1 = triangle.gl1/colorScale;
              ftriangle.vC2 = triangle.gl2/colorScale;
              ftriangle.vC3 = triangle.gl3/colorScale;
            } else {
              ftriangle.vC1 = 1000f * graphicsFileHeader.contourValues[triangle.surfaceNumber];
              ftriangle.vC2 = 1000f * graphicsFileHeader.contourValues[triangle.surfaceNumber];
              ftriangle.vC3 = 1000f * graphicsFileHeader.contourValues[triangle.surfaceNumber];
            }

            // Each normal is made unit length; a gradient shorter than 0.0001 cannot be normalised
            // and is replaced by +z.
            double oo = Math.sqrt(ftriangle.gx1 * ftriangle.gx1 +
                                  ftriangle.gy1 * ftriangle.gy1 +
                                  ftriangle.gz1 * ftriangle.gz1);
            if (oo < 0.0001) {
              ftriangle.gx1 = 0;
              ftriangle.gy1 = 0;
              ftriangle.gz1 = 1;
            } else {
              ftriangle.gx1 = (float) (ftriangle.gx1 / oo);
              ftriangle.gy1 = (float) (ftriangle.gy1 / oo);
              ftriangle.gz1 = (float) (ftriangle.gz1 / oo);
            }

            oo = Math.sqrt(ftriangle.gx2 * ftriangle.gx2 +
                           ftriangle.gy2 * ftriangle.gy2 +
                           ftriangle.gz2 * ftriangle.gz2);
            if (oo < 0.0001) {
              ftriangle.gx2 = 0;
              ftriangle.gy2 = 0;
              ftriangle.gz2 = 1;
            } else {
              ftriangle.gx2 = (float) (ftriangle.gx2 / oo);
              ftriangle.gy2 = (float) (ftriangle.gy2 / oo);
              ftriangle.gz2 = (float) (ftriangle.gz2 / oo);
            }

            oo = Math.sqrt(ftriangle.gx3 * ftriangle.gx3 +
                           ftriangle.gy3 * ftriangle.gy3 +
                           ftriangle.gz3 * ftriangle.gz3);
            if (oo < 0.0001) {
              ftriangle.gx3 = 0;
              ftriangle.gy3 = 0;
              ftriangle.gz3 = 1;
            } else {
              ftriangle.gx3 = (float) (ftriangle.gx3 / oo);
              ftriangle.gy3 = (float) (ftriangle.gy3 / oo);
              ftriangle.gz3 = (float) (ftriangle.gz3 / oo);
            }


            // Bucket hash from the raw coordinates: the product cast to short, plus itself shifted
            // right by 8, masked to 0..255. E.g. 2*3*50=300, 300>>8=1, 301&0xff=45. Equal raw
            // positions always share a bucket; different ones may collide, which the exact
            // comparison below resolves.
            u = (short)(triangle.x1 * triangle.y1 * triangle.z1);
            hash1 = (short) ((short)(u + (u >> 8) ) & 0xff);
            
            u = (short)(triangle.x2 * triangle.y2 * triangle.z2);
            hash2 = (short) ((short)(u + (u >> 8) ) & 0xff);

            u = (short)(triangle.x3 * triangle.y3 * triangle.z3);
            hash3 = (short) ((short)(u + (u >> 8) ) & 0xff);


            // A corner matches a stored record only with the same surface number and bit-identical
            // float position, so one point on two surfaces gets two records. H1 receives the
            // record position or stays UNDEFINED.
            int H1 = UNDEFINED;
            if (index[hash1].count > 0) {
              for (j = 0; j < index[hash1].count; j++) {
                hI = head[index[hash1].location[j]];
                if (triangle.surfaceNumber == hI.surfaceNumber &&
                    ftriangle.x1 == hI.x &&
                    ftriangle.y1 == hI.y &&
                    ftriangle.z1 == hI.z) {
                  H1 = index[hash1].location[j];
                  break;
                }
              }
            }


            // Same lookup for corner 2.
            int H2 = UNDEFINED;
            if (index[hash2].count > 0) {
              for (j = 0; j < index[hash2].count; j++) {
                hI = head[index[hash2].location[j]];
                if (triangle.surfaceNumber == hI.surfaceNumber &&
                    ftriangle.x2 == hI.x &&
                    ftriangle.y2 == hI.y &&
                    ftriangle.z2 == hI.z) {
                  H2 = index[hash2].location[j];
                  break;
                }
              }
            }

            // Same lookup for corner 3.
            int H3 = UNDEFINED;
            if (index[hash3].count > 0) {
              for (j = 0; j < index[hash3].count; j++) {
                hI = head[index[hash3].location[j]];
                if (triangle.surfaceNumber == hI.surfaceNumber &&
                    ftriangle.x3 == hI.x &&
                    ftriangle.y3 == hI.y &&
                    ftriangle.z3 == hI.z) {
                  H3 = index[hash3].location[j];
                  break;
                }
              }
            }


            // These three compare-and-swap steps sort the corners by record index in ascending
            // order, carrying the position, normal, value and hash of each corner along. After
            // them, corners already in the list come first and new corners come last, and H1 <=
            // H2 <= H3.
            if (H1 > H2) {
              xPos = ftriangle.x1;
              ftriangle.x1 = ftriangle.x2;
              ftriangle.x2 = xPos;

              yPos = ftriangle.y1;
              ftriangle.y1 = ftriangle.y2;
              ftriangle.y2 = yPos;

              zPos = ftriangle.z1;
              ftriangle.z1 = ftriangle.z2;
              ftriangle.z2 = zPos;

              xPos = ftriangle.gx1;
              ftriangle.gx1 = ftriangle.gx2;
              ftriangle.gx2 = xPos;

              yPos = ftriangle.gy1;
              ftriangle.gy1 = ftriangle.gy2;
              ftriangle.gy2 = yPos;

              zPos = ftriangle.gz1;
              ftriangle.gz1 = ftriangle.gz2;
              ftriangle.gz2 = zPos;

              xPos = ftriangle.vC1;
              ftriangle.vC1 = ftriangle.vC2;
              ftriangle.vC2 = xPos;

              // The hash moves with its corner so that a new corner is filed in the bucket its own
              // position hashes to.
              location = H1;
              H1 = H2;
              H2 = location;
              u = hash1;
              hash1 = hash2;
              hash2 = u;
            }

            if (H1 > H3) {
              xPos = ftriangle.x1;
              ftriangle.x1 = ftriangle.x3;
              ftriangle.x3 = xPos;

              yPos = ftriangle.y1;
              ftriangle.y1 = ftriangle.y3;
              ftriangle.y3 = yPos;

              zPos = ftriangle.z1;
              ftriangle.z1 = ftriangle.z3;
              ftriangle.z3 = zPos;

              xPos = ftriangle.gx1;
              ftriangle.gx1 = ftriangle.gx3;
              ftriangle.gx3 = xPos;

              yPos = ftriangle.gy1;
              ftriangle.gy1 = ftriangle.gy3;
              ftriangle.gy3 = yPos;

              zPos = ftriangle.gz1;
              ftriangle.gz1 = ftriangle.gz3;
              ftriangle.gz3 = zPos;

              xPos = ftriangle.vC1;
              ftriangle.vC1 = ftriangle.vC3;
              ftriangle.vC3 = xPos;

              location = H1;
              H1 = H3;
              H3 = location;
              u = hash1;
              hash1 = hash3;
              hash3 = u;
            }

            if (H2 > H3) {
              xPos = ftriangle.x2;
              ftriangle.x2 = ftriangle.x3;
              ftriangle.x3 = xPos;

              yPos = ftriangle.y2;
              ftriangle.y2 = ftriangle.y3;
              ftriangle.y3 = yPos;

              zPos = ftriangle.z2;
              ftriangle.z2 = ftriangle.z3;
              ftriangle.z3 = zPos;

              xPos = ftriangle.gx2;
              ftriangle.gx2 = ftriangle.gx3;
              ftriangle.gx3 = xPos;

              yPos = ftriangle.gy2;
              ftriangle.gy2 = ftriangle.gy3;
              ftriangle.gy3 = yPos;

              zPos = ftriangle.gz2;
              ftriangle.gz2 = ftriangle.gz3;
              ftriangle.gz3 = zPos;

              xPos = ftriangle.vC2;
              ftriangle.vC2 = ftriangle.vC3;
              ftriangle.vC3 = xPos;

              location = H2;
              H2 = H3;
              H3 = location;
              u = hash2;
              hash2 = hash3;
              hash3 = u;
            }



            // After the sort, an UNDEFINED H1 means all three corners are new. A new corner 1 or 2
            // becomes a MOVETO record: its position is filed in its bucket and its value is scaled
            // into the color range.
            if (H1 == UNDEFINED) {

              // A bucket whose count has reached its length is extended before the new position is
              // stored at index count.
              if (index[hash1].count >= index[hash1].length) {
                index[hash1].addElements(100);
                Thread.yield();
              }

              index[hash1].location[index[hash1].count] = lcount;
              index[hash1].count++;

              head[lcount] = new TriangleCorner();

              head[lcount].MoveOrDraw = (short) MOVETO;
              head[lcount].surfaceNumber = triangle.surfaceNumber;
              head[lcount].x = ftriangle.x1;
              head[lcount].y = ftriangle.y1;
              head[lcount].z = ftriangle.z1;

              head[lcount].gx = ftriangle.gx1;
              head[lcount].gy = ftriangle.gy1;
              head[lcount].gz = ftriangle.gz1;

              // E.g. with minThreshold 0 and scaleThreshold 10/1024, a value of 5 gives 512;
              // negative results become 0 and 1024 or more becomes 1014.
              head[lcount].vC = (float) ((ftriangle.vC1-minThreshold)/scaleThreshold);
              if (head[lcount].vC < 0) head[lcount].vC = 0;
              if (head[lcount].vC >= NUMVALUETOCOLOR) head[lcount].vC = NUMVALUETOCOLOR-10;

              // c0, c1 and planes carry meaning only on DRAWTO records.
              head[lcount].c0 = 0;
              head[lcount].c1 = 0;

              head[lcount].planes = 0;

              // H1 now holds the new record's position, used below as c0 of the closing record.
              H1 = lcount;
              lcount++;
            }

            // Corner 2 is handled like corner 1 and ends up as c1.
            if (H2 == UNDEFINED) {

              if (index[hash2].count >= index[hash2].length) {
                index[hash2].addElements(100);
                Thread.yield();
              }

              index[hash2].location[index[hash2].count] = lcount;
              index[hash2].count++;

              head[lcount] = new TriangleCorner();

              head[lcount].MoveOrDraw = (short) MOVETO;
              head[lcount].surfaceNumber = triangle.surfaceNumber;
              head[lcount].x = ftriangle.x2;
              head[lcount].y = ftriangle.y2;
              head[lcount].z = ftriangle.z2;

              head[lcount].gx = ftriangle.gx2;
              head[lcount].gy = ftriangle.gy2;
              head[lcount].gz = ftriangle.gz2;

              head[lcount].vC = (float) ((ftriangle.vC2-minThreshold)/scaleThreshold);
              if (head[lcount].vC < 0) head[lcount].vC = 0;
              if (head[lcount].vC >= NUMVALUETOCOLOR) head[lcount].vC = NUMVALUETOCOLOR-10;

              head[lcount].c0 = 0;
              head[lcount].c1 = 0;

               head[lcount].planes = 0;

              H2 = lcount;
              lcount++;
            }

            // Corner 3 carries the triangle. If it is new, or its record already closes another
            // triangle, a fresh DRAWTO record is appended and filed, so one point can appear as
            // several DRAWTO records. An existing MOVETO record is instead turned into DRAWTO in
            // place.
            if (H3 == UNDEFINED||((head[H3].MoveOrDraw == DRAWTO)))
              {
              if (index[hash3].count >= index[hash3].length) {
                index[hash3].addElements(100);
                Thread.yield();
              }

              index[hash3].location[index[hash3].count] = lcount;
              index[hash3].count++;

              head[lcount] = new TriangleCorner();
              head[lcount].MoveOrDraw = (short) DRAWTO;
              head[lcount].surfaceNumber = triangle.surfaceNumber;
              head[lcount].x = ftriangle.x3;
              head[lcount].y = ftriangle.y3;
              head[lcount].z = ftriangle.z3;

              head[lcount].gx = ftriangle.gx3;
              head[lcount].gy = ftriangle.gy3;
              head[lcount].gz = ftriangle.gz3;

              head[lcount].vC = (float) ((ftriangle.vC3-minThreshold)/scaleThreshold);
              if (head[lcount].vC < 0) head[lcount].vC = 0;
              if (head[lcount].vC >= NUMVALUETOCOLOR) head[lcount].vC = NUMVALUETOCOLOR-10;



              // The closing record points to the other two corners by their list positions.
              head[lcount].c0 = H1;
              head[lcount].c1 = H2;
              head[lcount].planes = 0;

              // planes records which corner pairs share a coordinate, e.g. corners (0,0,0),
              // (0,1,0), (1,0,0) give 1+4+16+32+256 = 309.
              if (ftriangle.x1==ftriangle.x2) head[lcount].planes|= yzMask12;
              if (ftriangle.y1==ftriangle.y2) head[lcount].planes|= xzMask12;
              if (ftriangle.z1==ftriangle.z2) head[lcount].planes|= xyMask12;

              if (ftriangle.x1==ftriangle.x3) head[lcount].planes|= yzMask13;
              if (ftriangle.y1==ftriangle.y3) head[lcount].planes|= xzMask13;
              if (ftriangle.z1==ftriangle.z3) head[lcount].planes|= xyMask13;

              if (ftriangle.x2==ftriangle.x3) head[lcount].planes|= yzMask23;
              if (ftriangle.y2==ftriangle.y3) head[lcount].planes|= xzMask23;
              if (ftriangle.z2==ftriangle.z3) head[lcount].planes|= xyMask23;

              lcount++;
            } else {

                // The reused record keeps its position, normal and value and gains the triangle
                // links; planes is rebuilt from zero.
                hI = head[H3];
                hI.MoveOrDraw = (short) DRAWTO;
                hI.c0 = H1;
                hI.c1 = H2;
                hI.planes = 0;

                if (ftriangle.x1==ftriangle.x2) hI.planes |= yzMask12;
                if (ftriangle.y1==ftriangle.y2) hI.planes |= xzMask12;
                if (ftriangle.z1==ftriangle.z2) hI.planes |= xyMask12;

                if (ftriangle.x1==ftriangle.x3) hI.planes |= yzMask13;
                if (ftriangle.y1==ftriangle.y3) hI.planes |= xzMask13;
                if (ftriangle.z1==ftriangle.z3) hI.planes |= xyMask13;

                if (ftriangle.x2==ftriangle.x3) hI.planes |= yzMask23;
                if (ftriangle.y2==ftriangle.y3) hI.planes |= xzMask23;
                if (ftriangle.z2==ftriangle.z3) hI.planes |= xyMask23;
            }

         }
      }


      try {
        // A close failure is printed and does not discard the list built so far.
        graphicsStream.close();
      } catch (Exception e) {
        System.out.println(e);
        System.out.println("Failed to close graphics file.");
      }
    }
    // Assigned even when the stream never opened, leaving graphicsList null.
    graphicsList = head;
  }


  /**
   * Maps each RGB triple in icolr to the nearest ColorRamp.icolor entry by summed absolute
   * difference. Only num/3 triples are used, so num=7 yields 2 results; ties keep the lower
   * palette index because the test is strict.
   */
  public byte[] matchColors(int[] icolr, int num)
  {
    int i,j;
    int imin;
    int diff;

    int nmax = num/3;
    byte[] col = new byte[nmax];

    if (col != null) {
      for (j = 0; j < nmax; j++) {
        // Starts at 65280 so that any closer entry replaces it; if no entry beats it, col[j] keeps
        // 0.
        diff = 256 * 255;
        for (i = 0; i < OffScrn.gNumberOfColors; i++) {
          imin = Math.abs(ColorRamp.icolor[i][0] - icolr[j*3]) +
                 Math.abs(ColorRamp.icolor[i][1] - icolr[j*3+1]) +
                 Math.abs(ColorRamp.icolor[i][2] - icolr[j*3+2]);
          if (imin < diff) {
            diff = imin;
            col[j] = (byte)i;
          }
        }
      }
    }
    return col;
  }

  /**
   * Sets minThreshold and scaleThreshold from valList and fills every valueToColor slot with a
   * color from colorToVal, walking valList forward as the slot's value passes each entry.
   */
  public void MakeValueToColor(byte[] colorToVal, double[] valList, int numVal)
  {
    int ctr;
    int j;
    double maxThreshold;

    if (valueToColor!=null)
    {
      // maxThreshold ends up holding the largest list value and minThreshold the smallest.
      maxThreshold = -1.0e30;
      minThreshold = 1e30;
      for (ctr = 0; ctr < numVal; ctr++) {
        if (valList[ctr] > maxThreshold) maxThreshold = valList[ctr];
        if (valList[ctr] < minThreshold) minThreshold = valList[ctr];
      }

      // Width of one table slot in value units, e.g. a range of 0..10 gives 10/1024.
      scaleThreshold = (maxThreshold-minThreshold)/NUMVALUETOCOLOR;

      j = 0;
      for (ctr = 0; ctr < NUMVALUETOCOLOR; ctr++) {
        // j advances at most once per slot. E.g. valList {0,10}: slot 0 tests 0>0, false, and
        // takes colorToVal[0]; slot 1 tests 0.0098>0, moves to j=1 and takes colorToVal[1]. Later
        // slots compare against 10, which 1023*10/1024 never exceeds, so they keep colorToVal[1].
        if (ctr*scaleThreshold+minThreshold > valList[j]) j++;
        valueToColor[ctr] = colorToVal[j];
      }
    }

  }

}
