/**
 * Fills a triangle into an OffScrn pixel buffer, scanline by scanline, with a depth test and
 * per-pixel interpolation of depth, a shade value and a colour value. init loads the triangle from
 * one corner and the two corners it points to in an array, converting x and depth to 14-bit fixed
 * point and colour to 20-bit fixed point; init must run before FillTriangle. FillTriangle sorts
 * the vertices by row, walks the upper half downward and the lower half upward, and for each row
 * sets the shared span fields k, nl, nh, zd, zdg, cdg, izl, igzl and igcl. It then calls dHLT or
 * dHLB, which read those fields to write depth and palette bytes.
 */
public class IntegerTriangle {

       /**
        * Indices 0 to 2 are the corners; index 3 is the point on the long edge at the middle
        * vertex's row, where the triangle splits into halves.
        */
       int[] ixp = new int[4];
       int[] iyp = new int[4];
       int[] izp = new int[4];
       int[] igx = new int[4];
       int[] igy = new int[4];
       int[] igz = new int[4];
       /**
        * Colour, shifted left by cR in init; igz holds the shade value unshifted.
        */
       int[] igc = new int[4];
       protected final int cR = 20;
       /**
        * Maps the integer part of an interpolated colour to a palette row; init keeps the caller's
        * array reference.
        */
       byte[] vTC;

       /**
        * Span state for the current row: k is the row, nl and nh the first and last columns, izl,
        * igzl and igcl the values at nl, and zd, zdg and cdg their steps per pixel.
        */
       protected int k,nl,nh,zd,zdg,cdg, izl, igzl, igcl;

       /**
        * 8192 is 1 << 13, half a pixel in 14-bit fixed point.
        */
       private static int hIR = 8192;
       private static final String cpR = "(C) 1998 R. Example";


public IntegerTriangle(){
      }
public IntegerTriangle(TriangleCorner corner, TriangleCorner[] cP, byte[] vC){

      init( corner, cP, vC );
      }
public void init(TriangleCorner corner, TriangleCorner[] cP, byte[] vC){

      //  x and depth are held as 14-bit fixed point, colour as 20-bit fixed point
      ixp[0] = corner.h << 14;
      ixp[1] = cP[corner.c0].h << 14;
      ixp[2] = cP[corner.c1].h << 14;

      iyp[0] = corner.v;
      iyp[1] = cP[corner.c0].v;
      iyp[2] = cP[corner.c1].v;

      izp[0] = corner.d << 14;
      izp[1] = cP[corner.c0].d << 14;
      izp[2] = cP[corner.c1].d << 14;

      igz[0] = corner.gd;
      igz[1] = cP[corner.c0].gd;
      igz[2] = cP[corner.c1].gd;

      igc[0] = (int) corner.vC;
      igc[1] = (int) cP[corner.c0].vC;
      igc[2] = (int) cP[corner.c1].vC;

      // A colour of 2048 or more passes 2^31 after this shift and wraps negative.
      igc[0] <<= cR;
      igc[1] <<= cR;
      igc[2] <<= cR;

      vTC = vC;
      }

protected void sortVertices(){

      // Exchange sort over three entries that moves every attribute array together, so each
      // vertex's values stay aligned; afterwards iyp[0] <= iyp[1] <= iyp[2].
      for ( int i = 0; i < 2; i++ )
            for ( int j = i + 1; j < 3; j++ )
                  if ( iyp[i] > iyp[j] ) {

                        int tp;

                        tp       = ixp[j];
                        ixp[j]   = ixp[i];
                        ixp[i]   = tp;
                        tp       = iyp[j];
                        iyp[j]   = iyp[i];
                        iyp[i]   = tp;
                        tp       = izp[j];
                        izp[j]   = izp[i];
                        izp[i]   = tp;
                        tp       = igz[j];
                        igz[j]   = igz[i];
                        igz[i]   = tp;
                        tp       = igc[j];
                        igc[j]   = igc[i];
                        igc[i]   = tp;

                  }
      }
public void FillTriangle(OffScrn oS){

      int a1, a2, a3, a4, sA, sB, oLL, oRL, oGZL, oGZR, oGCL, oGCR, zR, gzR, gcR;
      double dT;

      sortVertices();

      if ( iyp[1] != iyp[0] ) { //  Draw top part of triangle
      // Fraction of the long edge 0→2 at the middle row; rows 0, 5 and 10 give 0.5. The divisor is
      // nonzero because iyp[1] > iyp[0].
      dT = ( (double) (iyp[1] - iyp[0]) ) / ( (double) (iyp[2] - iyp[0]) );
      ixp[3] = (int) ( ( (double)(ixp[2]-ixp[0]) ) * dT + ixp[0] );
      iyp[3] = iyp[1];
      izp[3] = (int) ( ( (double)(izp[2]-izp[0]) ) * dT + izp[0] );
      igz[3] = (int) ( ( (double)(igz[2]-igz[0]) ) * dT + igz[0] );
      igc[3] = (int) ( ( (double)(igc[2]-igc[0]) ) * dT + igc[0] );

      // sA becomes the left edge endpoint and sB the right one.
      if ( ixp[1] > ixp[3] ) {
            sA = 3;
            sB = 1;
            }
                  else {
                        sA = 1;
                        sB = 3;
                  }
      // Per-row steps divide by the row count plus one, truncating; a1 and oLL are the left depth
      // and x steps, a2 and oRL the right x and depth steps.
      dT = iyp[sA] - iyp[0] + 1;
      a1 = - ( izp[0] - izp[sA] ) / (int) dT;
      oGZL = - ( igz[0] - igz[sA]) / (int) dT;
      oGCL = - ( igc[0] - igc[sA]) / (int) dT;
      oLL = ( ixp[sA] - ixp[0] ) / (int) dT;

      dT = iyp[sB] - iyp[0] + 1;
      a2 = ( ixp[sB] - ixp[0] ) / (int) dT;
      oRL = ( izp[sB] - izp[0] ) / (int) dT;
      oGZR = ( igz[sB] - igz[0] ) / (int) dT;
      oGCR = ( igc[sB] - igc[0] ) / (int) dT;

      // Edges start one step past vertex 0.
      a3 = ixp[0] + oLL;
      a4 = ixp[0] + a2;

      izl = izp[0] + a1;
      zR = izp[0] + oRL;

      igzl = igz[0] + oGZL;
      gzR = igz[0] + oGZR;
      igcl = igc[0] + oGCL;
      gcR = igc[0] + oGCR;

      // Includes row iyp[1], which the lower loop draws again.
      for ( k = iyp[0]; k <= iyp[1]; k++ ) {

            nl = a3 >> 14;
            nh = a4 >> 14;
            dT = nh - nl;

            if ( dT > 0 ) {
                  zd = ( zR - izl ) / (int) dT;
                  zdg = ( gzR - igzl ) / (int) dT;
                  cdg = ( gcR - igcl ) / (int) dT;
                  }
            else {
                  zd = zdg = cdg = 0;
                  }

            // A row equal to the height passes this test; the pT check in the span routine then
            // skips its pixels.
            if ( ( k >= 0 ) && ( k <= oS.offScreenImage.getHeight( null ) ) ) dHLT( oS );

            a3 += oLL;
            a4 += a2;
            izl += a1;
            zR += oRL;
            igzl +=oGZL;
            gzR +=oGZR;
            igcl +=oGCL;
            gcR +=oGCR;
            }
            }
      else {
           // Flat top: vertex 3 becomes vertex 0, so the lower half uses edges 2→0 and 2→1.
           ixp[3] = ixp[0];
           iyp[3] = iyp[0];
           izp[3] = izp[0];
           igz[3] = igz[0];
           igc[3] = igc[0];
           }

      if ( iyp[2] != iyp[1] ) { //  draw lower part

      if ( ixp[1] > ixp[3] ) {
            sA = 3;
            sB = 1;
            }
                  else {
                        sA = 1;
                        sB = 3;
                  }

      // dT is negative, so dividing the 2-minus-sA differences gives steps pointing from vertex 2
      // toward sA; rows 5 and 10 give dT = -6. Sorting keeps dT nonzero.
      dT = iyp[sA] - iyp[2] - 1;
      if ( dT !=  0 ) {
        a1 = ( izp[2] - izp[sA] ) / (int) dT;
        oGZL = ( igz[2] - igz[sA] ) / (int) dT;
        oGCL = ( igc[2] - igc[sA] ) / (int) dT;
        oLL = ( ixp[2] - ixp[sA] ) / (int) dT;
        }
      else {
        a1 = oLL = oGZL = oGCL = 0;
        }

      dT = iyp[ sB ] - iyp[2] - 1;
      if ( dT !=0 ) {
                  a2 = ( ixp[ 2 ] - ixp[ sB ] ) / (int) dT;
                  oRL = ( izp[2] - izp[sB]) / (int) dT;
                  oGZR = ( igz[2] - igz[sB] ) / (int) dT;
                  oGCR = ( igc[2] - igc[sB] ) / (int) dT;
                  }
            else {
                  a2 = oRL = oGZR = oGCR = 0;
            }

      a3 = ixp[2] + oLL;
      a4 = ixp[2] + a2;
      izl = izp[2] + a1;
      zR = izp[2] + oRL;

      igzl = igz[2] + oGZL;
      gzR = igz[2] + oGZR;
      igcl = igc[2] + oGCL;
      gcR = igc[2] + oGCR;

      // Walks from the bottom row up to the middle row inclusive.
      for ( k = iyp[2]; k >= iyp[1]; k-- ){

            nl = a3 >> 14;
            nh = a4 >> 14;
            dT = nh - nl;

            // A negative width gives negative steps, but the span loop then runs no iterations
            // because nh < nl.
            if ( dT != 0 ) {
                  zd = ( zR - izl ) / (int) dT;
                  zdg = ( gzR - igzl ) / (int) dT;
                  cdg = ( gcR - igcl ) / (int) dT;
                  }
      else {
            zd = zdg = cdg = 0;
            }

      if ( ( k >= 0 ) && ( k <= oS.offScreenImage.getHeight( null ) ) ) dHLB( oS );
      a3 += oLL;
      a4 += a2;
      izl += a1;
      zR += oRL;
      igzl+=oGZL;
      gzR+=oGZR;
      igcl+=oGCL;
      gcR+=oGCR;
      }
      } //  end if

      // Every vertex on one row: one span from the smallest to the largest x, widened by half a
      // pixel on each side.
      if ( iyp [ 0 ] == iyp [ 2 ] ) {

      if ( ixp[1] > ixp[2] ) {
            sA = 2;
            sB = 1;
            }
                  else {
                        sA = 1;
                        sB = 2;
                  }
      // After these checks sA indexes the smallest x and sB the largest.
      if ( ixp[0] < ixp[ sA ] ) sA = 0;

      if ( ixp[0] > ixp[ sB ] ) sB = 0;

      a1 = ixp[ sA ];
      a2 = ixp[ sB ];
      a1 -= hIR; //  Decrease A's x to effectively widen triangle
      a2 += hIR;

      izl = izp[ sA ];
      a3 = izp[ sB ];

      // Shade and colour come from vertex 0 at both ends, so their steps are zero; only depth
      // varies along the span.
      igzl = igz[ 0 ];
      oGZR = igz[ 0 ];
      igcl = igc[ 0 ];
      oGCR = igc[ 0 ];

      nl = a1 >> 14;
      nh = a2 >> 14;
      dT = nh - nl;

      if ( dT > 0 )  {
                  zd = ( a3 - izl ) / (int) dT;
                  zdg = ( oGZR - igzl ) /(int) dT;
                  cdg = ( oGCR - igcl ) / (int) dT;
                  }
            else {
                  zd = zdg = cdg = 0;
                  }

      //  Now draw the line on the offscreen buffer

      k = iyp[ 0 ];
      if ( ( k >= 0 ) && ( k <= oS.offScreenImage.getHeight( null ) ) ) dHLT( oS );

      }
      } //  end FillTriangle

/**
 * Draws row k from nl to nh, adding the steps in the loop header.
 */
protected void dHLB( OffScrn oS){

      int i, j, sP, pT,zl, gzl, gcl, bI;

      sP = oS.offScreenImage.getWidth( null );
      pT = sP * oS.offScreenImage.getHeight( null );
      i = k * sP;
      zl = izl;
      gzl = igzl;
      gcl = igcl;

      // Left clip: advances each value by -nl steps so column 0 gets the value it would have
      // reached.
      if ( nl < 0 ) {
            zl += zd * -nl;
            gzl +=zdg * -nl;
            gcl +=cdg * -nl;
            nl=0;
            }
      j = i + nl;
      // Right clip at the last column.
      for(int l =nl; l<=Math.min( nh, sP -1); l++, j ++,zl+=zd, gzl +=zdg, gcl += cdg){

      // pT is the pixel count; this skips rows below zero or at the height.
      if ( j < 0 || j >=pT ) continue;

      // Larger integer depth wins; an equal depth keeps the existing pixel.
      if (oS.zValues[ j ] < ( (short) ( zl >> 14 ) ) ) {
            oS.zValues[j] = (short) ( zl >> 14 );

            // Brightness index from the shade magnitude scaled by gColorDepth and shifted right by
            // IRANGE, clamped to 0..29.
            bI = Math.max( Math.min(29, (( Math.abs( gzl ) * OffScrn.gColorDepth )>>OffScrn.IRANGE ) ), 0 );

            // Palette row from vTC times gColorDepth plus brightness indexes colorIndex; a
            // negative gcl uses its magnitude.
            if ( gcl < 0 )  oS.pixMap[ j ] = (byte) oS.colorIndex[ vTC[ -gcl >> cR ] * OffScrn.gColorDepth + bI ];
                        else  oS.pixMap[ j ] = (byte) oS.colorIndex[ vTC[ gcl >> cR ] * OffScrn.gColorDepth + bI ];
                  }
            }
      }


/**
 * Same span fill as dHLB, but the steps are added at the loop's end.
 */
protected void dHLT( OffScrn oS){

      int i, j, sP, pT;
      sP = oS.offScreenImage.getWidth( null );
      pT = sP * oS.offScreenImage.getHeight( null );
      i = k * sP;
      int zl, gzl, gcl, bI;
      zl=izl;
      gzl=igzl;
      gcl=igcl;

      if ( nl < 0 ) {
            zl += zd * -nl;
            gzl +=zdg * -nl;
            gcl +=cdg * -nl;
            nl=0;
            }

      j = i + nl;

      for(int l =nl; l<=Math.min( nh, sP -1); l++, j ++){

      if ( (j < 0 ) || ( j >= pT ) ) { //  Prevents overflow on clipped triangles
            continue;
            }

      if ( oS.zValues[ j ] < ( (short) ( zl >> 14 ) ) ) {
            oS.zValues[j]= (short) (zl >> 14);

            bI = Math.max( Math.min(29, (( Math.abs( gzl ) * OffScrn.gColorDepth )>>OffScrn.IRANGE ) ), 0 );

            if ( gcl < 0 )  oS.pixMap[ j ] = (byte) oS.colorIndex[ vTC[ -gcl >> cR ] * OffScrn.gColorDepth + bI ];
                        else  oS.pixMap[ j ] = (byte) oS.colorIndex[ vTC[ gcl >> cR ] * OffScrn.gColorDepth + bI ];
                  }

      // Also runs after a skipped pixel, so values stay aligned with j.
      zl+=zd;
      gzl+=zdg;
      gcl+=cdg;
      }
      }
};
