/**
 * Draws shaded, depth-tested cylinders into an OffScrn buffer. Each instance holds only radius,
 * color and stipple. Endpoints and lookup tables are static and shared by all instances.
 */
public class IntegerCylinder {
    int radius;
    int cylColor;
    boolean stippled;
    //temporary storage for faster rendering
    private static int tableSize = 0;
    /**
     * These tables only grow. Paint reallocates them when the radius no longer fits, and VSL or
     * HSL refills the leading entries before each cylinder is drawn.
     */
    private static int zStepTable[] = null;
    private static short shadeTable[] = null;
    private static int offsetTable[] = null;
    /**
     * Paint reads its endpoints from tXYZ0 and tXYZ1, so both must be set just before each call.
     * Every instance shares them.
     */
    static int tXYZ0[] = new int[3] ;
    static int tXYZ1[] = new int[3];

    private static final String copyright = "(C) 1998 Example Author";
    private static final String prohibition = "Dissasembly and reeinginering prohibited.";
    IntegerCylinder(){  }

    IntegerCylinder(int r,int c,boolean s){

	this.init(r,c,s);
    }
    public void init(int r,int c,boolean s){
	this.radius = r;
	this.cylColor = c;
	this.stippled =  s;
    }


    /* Paint
      Paints a 3D cylinder between the points in tXYZ0 and tXYZ1 having the radius, color, and stipple set. If the radius=1, it acts as a 3D Bresenham line.
      */
    public void Paint(OffScrn offScreenBuffer, int nSegments){
        // Nothing is drawn until the buffer has depth storage.
        if (offScreenBuffer.zValues == null) {	    return;	} //Offscreen buffers not yet ready.
      // Sloped paths widen this copy of the radius, so the instance keeps its own.
      int radius = this.radius;
      int tX0 = tXYZ0[0], tY0 = tXYZ0[1], tZ0 = tXYZ0[2], tX1= tXYZ1[0], tY1= tXYZ1[1], tZ1 = tXYZ1[2];

      /* XY clipping limits */
        int width = offScreenBuffer.offScreenImage.getWidth(null), height = offScreenBuffer.offScreenImage.getHeight(null);
      // The clip rectangle is the whole image, so clippedXSpan equals width and clippedYSpan
      // equals height.
      int leftClip = 0, rightClip = width, topClip = 0, bottomClip = height, clippedYSpan = bottomClip - topClip, clippedXSpan = rightClip - leftClip;

        int dx,dy,dz,xStep, yStep,zStep;
	int  loopLimit, xEnd, xStart, yEnd,yStart;
      if(radius <= 0) return; /* Cylinder too small, nothing to paint. */

      // Grow the shared tables, with spare room, when they hold fewer than 3*radius+20 entries:
      // a sloped path widens the radius by up to 0.42 of it, so its cross section spans up to
      // 2.83 radii. Radius 10 needs at least 50 and allocates 430.
      if(this.tableSize <( 3* this.radius +20)){
         tableSize = 3*radius +400;
         this.zStepTable = new int[tableSize];
         this.offsetTable = new int[tableSize];
         this.shadeTable = new short[tableSize];
      }
      short shade1;
                int shadeBlock;
                int mask;
                // mask 0 selects the checkerboard (stippled) loops, mask 1 the solid ones.
                mask =stippled?0:1;

      /* handle degenerate case of one point */
      dy = tY1 - tY0;
      dx = tX1 - tX0;
      dz = tZ1 - tZ0;
      double vectorMag = Math.sqrt(dx * dx  + dy * dy + dz * dz);
      // Equal endpoints return here, and the negated test also returns on NaN. A segment seen
      // end-on (same x and y, different z) passes, but draws nothing, because both branches below
      // need a nonzero run along their major axis.
      if(!(vectorMag > 0)){ return;}

      // Each color owns 30 consecutive colorIndex entries, and colors above 6 share the last
      // block. Color 2 uses entries 60..89.
      shadeBlock = OffScrn.gColorDepth * Math.min(cylColor,6);
      int lineLength;
      lineLength = Math.abs(tY1 - tY0);
      int lineWidth = Math.abs(tX1 - tX0);

      int minLimit,maxLimit;
      // Extents are in buffer coordinates, with the buffer origin subtracted.
      if( tX0 < tX1){minLimit = tX0 - offScreenBuffer.xOrigin;        maxLimit = tX1 - offScreenBuffer.xOrigin;      }
      else {minLimit = tX1- offScreenBuffer.xOrigin;         maxLimit = tX0 - offScreenBuffer.xOrigin;    }
      int minYLimit,maxYLimit;
      if(tY0< tY1)
      {minYLimit = tY0 - offScreenBuffer.yOrigin;       maxYLimit = tY1 - offScreenBuffer.yOrigin;	    }
      else    {minYLimit = tY1- offScreenBuffer.yOrigin;   maxYLimit = tY0 - offScreenBuffer.yOrigin; 	}
      // The margin of two radii covers cross sections that spread beyond the path's endpoints on
      // either side.
      int maxCylinderSpan = radius + radius;/* Don't draw something out of bounds. */
      if((minYLimit - maxCylinderSpan >= bottomClip)||( maxYLimit + maxCylinderSpan < topClip)
         || (maxLimit + maxCylinderSpan < leftClip)|| (minLimit - maxCylinderSpan >= rightClip) ){
           return;        // line is completely out of bounds, no drawing
      }

      // Only when the path plus the two-radius margin fits inside the buffer is this branch taken,
      // which writes pixels without per-pixel range checks.
      if((minLimit - maxCylinderSpan >= leftClip)&&( maxLimit + maxCylinderSpan < rightClip)
         && (minYLimit - maxCylinderSpan >= topClip)&&( maxYLimit + maxCylinderSpan < bottomClip))
         { /* The whole cylinder is inside the drawing region, no clipping needed. */

         // Paths with |dx| >= |dy| are walked one column per x step. Steeper ones go to the
         // y-major code further down.
         if(lineWidth >= lineLength){
         // With |dx| >= |dy|, equal x means both endpoints share x and y, so nothing is drawn.
         if( tX1!=tX0){/* handle degenerate case of just one point */
            /* sort it into x order */
           if(tX0 > tX1){
               /* swap so tX1 > tX0 */

             int tmp;

               // Swapping negates dx, dy and dz together, so the slope ratios computed from them
               // below stay correct without recomputing.
               tmp = tX0;
               tX0 = tX1;
               tX1 = tmp;

               tmp = tY0;
               tY0 = tY1;
               tY1 = tmp;

               tmp = tZ0;
               tZ0 = tZ1;
               tZ1 = tmp;

            }

            /* define starting and ending points */
            xStart=tX0;
            xEnd=tX1;
            yStart=tY0;
            yEnd=tY1;
            /* Shift into fixed point. */
            dz <<= 12;
            // yStep is the y change per x step with 14 fraction bits: dx=10, dy=5 gives 8192
            // (0.5). zStep has 12 fraction bits: dz=20 over dx=10 gives 8192 (2.0). |dy| must stay
            // below 2^17 and |dz| below 2^19 so the shifts fit in an int.
            yStep=( dy<< 14)/dx; /* 14 bits of fraction */
            zStep = dz/dx; /* 12 bits of fraction */

            if(radius== 1){

                if(stippled) shade1 = (short) (shadeBlock + 15);
               else shade1 = (short)(shadeBlock + OffScrn.gColorDepth-2);

               // yEnd2 tracks the centerline y with 14 fraction bits and zt the depth with 12.
               // Both are truncated to whole values at each step.
               int zVal, yEnd2 =  yStart << 14;int zt = tZ0 <<12;

                    while(xStart < xEnd){ /* Draw up to but not including the last */
                  // Buffers are row-major: index = column + row * width, in buffer coordinates.
                  int testIndex = (xStart - offScreenBuffer.xOrigin -leftClip) + ((( yEnd2 >>14) - offScreenBuffer.yOrigin -topClip)* width);
                  zVal = zt >>12;
                  // Larger z is closer, so a pixel is written only if it beats the stored depth.
                  // Depths are stored as shorts, so z outside the short range wraps when stored.
                  if(offScreenBuffer.zValues[testIndex]<zVal ){
                        offScreenBuffer.zValues[testIndex]= (short) zVal ;
                        offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shade1];
                  }/* Is the point closer. */
                  xStart++; zt+=zStep; yEnd2 +=yStep;
	      }

            }else if(zStepTable != null){
		//Now set the cylinder look up tables, widening the radius for sloped lines.
                   loopLimit = radius *((( yStep* yStep) >>14)*106>> 8)>> 14;
                   // loopLimit first holds the widening term, radius * slope^2 * 106/256 in fixed
                   // point. Radius 10 with yStep 8192 (slope 0.5): (8192*8192)>>14 = 4096,
                   // 4096*106>>8 = 1696, and 10*1696>>14 = 1. The radius grows to 11 and the cross
                   // section spans 22 steps.
                   radius += loopLimit;
                   loopLimit = ( radius+radius) ;
                   // Fills entries 0..loopLimit of the three tables for this path's direction. The
                   // loops below index them with xIncrement counting down from loopLimit to 0.
                   VSL(zStepTable,shadeTable,offsetTable,loopLimit,tX1-tX0+1,tY1-tY0+1,tZ1-tZ0+1,nSegments,offScreenBuffer);
               /* Draw cross sections from the start to past the end, then echo cross sections behind the start. */
               int zt = tZ0<<12; int  yEnd2 = yStart<<14;
                  // Each column xCenter draws a vertical run from centerline-radius to
                  // centerline+radius. Entry i adds zStepTable[i] to the depth, takes
                  // shadeTable[i] as shade, and takes offsetTable[i] as the shift along x where
                  // that surface point belongs.
                  int xCenter;

                  // Columns run past xEnd by radius, because a pixel whose surface point lies
                  // inside the segment can sit up to radius columns beyond the end.
                  for (xCenter = xStart; xCenter <= xEnd + radius; xCenter++){/*draw cross section of cylinder with scan lines*/
                     int xIncrement=loopLimit;
                     if(mask == 0){/* Stippled Pattern */
                        while(xIncrement >=0){
                           // A pixel is kept only if its surface point, xCenter + offsetTable[i],
                           // falls within [xStart, xEnd]. This trims both end caps to the slanted
                           // cut of the cylinder.
                           if(xCenter + offsetTable[ xIncrement] <= xEnd && xCenter + offsetTable[xIncrement] >= xStart){
                              int newX = xCenter - offScreenBuffer.xOrigin - leftClip;
                              int newY = ( yEnd2 >>14) + xIncrement - radius - offScreenBuffer.yOrigin -topClip;
                              // Parity is taken in buffer coordinates, so neighboring stippled
                              // cylinders share one checkerboard phase.
                              if(((newY + newX) & 1) == 1){/* checkerboard stipple */
                                 int testIndex = newX + (newY * width);
                                 int zVal = zt + zStepTable[xIncrement];
                                 int newZVal = zVal >> 12;
                                 if(offScreenBuffer.zValues[testIndex]<newZVal ){
                                       offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[	shadeBlock + shadeTable[xIncrement]];
                                       offScreenBuffer.zValues[testIndex]  = (short)newZVal;
                                 }/* Is the point closer. */

                              }

                           }/* Skipping drawing out of range.*/
                           xIncrement --;
                        }
                     }/* Finished drawing stippled box.*/
                     else {
			     // An exception inside a column is printed and ends that column only. Drawing
			     // continues with the next column.
			     try{
				     while(xIncrement >=0){
					     if(xCenter + offsetTable[xIncrement] <= xEnd  &&  xCenter + offsetTable[xIncrement] >=xStart ){/* Skipping drawing out of range.*/
							int testIndex = (xCenter - offScreenBuffer.xOrigin- leftClip) +((( yEnd2 >>14) + xIncrement - radius - offScreenBuffer.yOrigin -topClip)*width);
								int zVal = zt + zStepTable[xIncrement];
								int newZVal = zVal >> 12;
								if(offScreenBuffer.zValues[testIndex]<newZVal ){
									offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
									offScreenBuffer.zValues[testIndex] = (short) newZVal;
								}/* Is the point closer. */
						 }
					     xIncrement --;
				     }
			     }catch(Exception ev){
				     System.out.println(ev);
			     }

                     }
                     zt += zStep; yEnd2 +=yStep;

                  }
                   /*Now draw echo cross sections looking back the other way*/

                   zt = tZ0<<12; yEnd2 = yStart<<14;
                 // The echo pass walks from xStart back by radius columns to reach pixels in front
                 // of the start that belong to the first cross sections. The same [xStart, xEnd]
                 // test keeps it inside the cap.
                 int xStart2,xEnd2;
                 xEnd2 = xStart;
                 xStart2 = xStart - radius;

                  for (xCenter = xEnd2; xCenter >= xStart2; xCenter--){/*draw cross section of cylinder with scan lines*/
                  int xIncrement=loopLimit;
                     /* Drawing the opposite side.*/
                        if(mask != 0){ /* Not stippled Pattern */
                           while(xIncrement >=0){
                              if(xCenter + offsetTable[xIncrement] <= xEnd && xCenter + offsetTable[xIncrement] >= xStart){
                                 int  testIndex = (xCenter - offScreenBuffer.xOrigin- leftClip) +((( yEnd2 >>14) + xIncrement - radius - offScreenBuffer.yOrigin -topClip)*width);
                                 int zVal = zt + zStepTable[xIncrement];
                                 int newZVal = zVal >> 12;
                                 if(offScreenBuffer.zValues[testIndex]<newZVal ){
                                          offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                          offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                 }/* Is the point closer. */

                              }/* Skipping drawing out of range.*/
                              xIncrement--;
                           }
                        }
                        else {/* Stippled Pattern */

                           while(xIncrement >=0){
                                 if(xCenter + offsetTable[	xIncrement] <= xEnd  && xCenter + offsetTable[xIncrement] >= xStart ){
                                       int newX = xCenter - offScreenBuffer.xOrigin - leftClip;
                                       int newY = ( yEnd2 >>14) + xIncrement - radius - offScreenBuffer.yOrigin -topClip;
                                       if(((newY + newX) & 1) == 1){
                                          int testIndex = newX + (newY * width);
                                          int zVal = zt + zStepTable[xIncrement];
                                          int newZVal = zVal >> 12;
                                          if((offScreenBuffer.zValues[testIndex])<newZVal){
                                             offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                             offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                          }/* Is the point closer. */
				   }
				}/* Skipping drawing out of range.*/
                              xIncrement--;

                           }
			}
                        // Centerline and depth step backwards here, extrapolating the path before
                        // its start.
                        zt -= zStep; yEnd2 -=yStep;
                       }

                  }/* --- Should be finished cylinder at this point. */
         }
         return;
         }

         /* Steep line, sort it into y order */
            if(tY1< tY0){
                   // Reached only with |dy| > |dx|, so dy is nonzero for the divisions below. The
                   // swap makes the walk run upward in y.
                   int tmp;
                   tmp = tX0;
                   tX0 = tX1;
                   tX1 = tmp;
                   tmp = tY0;
                   tY0 = tY1;
                   tY1 = tmp;
                   tmp = tZ0;
                   tZ0 = tZ1;
                   tZ1 = tmp;
             }

              /* define starting and ending points */
              xStart=tX0;
              yStart=tY0;
              yEnd=tY1;
              xEnd=tX1;

              /* Shift into fixed point. */
              dz <<= 12;
              // xStep is the x change per row with 14 fraction bits. dy and dz are bound by the
              // same int limits as in the x-major case.
              xStep=( dx<< 14)/ dy; /* 14 bits of fraction */
              zStep = dz/ dy;/* 12 bits of fraction */

            if(radius == 1){/* drawing a line one point wide */
                 if(stippled) shade1 = (short) (shadeBlock + 15);
                 else shade1 = (short) (shadeBlock + OffScrn.gColorDepth-1);
                 int zVal;

                  int xCenter = xStart<<14;
                  int zt = tZ0 <<12;

                  while(yStart <= yEnd){/* Draw up to and including the last */
                        int newY = yStart - offScreenBuffer.yOrigin  - topClip;
                        int testIndex = (xCenter >>14) - offScreenBuffer.xOrigin - leftClip + ( newY *width);
				   zVal = zt >>12;
                                   if(offScreenBuffer.zValues[testIndex] <  zVal){
		 			offScreenBuffer.zValues[testIndex] = (short) zVal ;
                                           offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shade1];
                                    }/* Is the point closer. */

				yStart ++;zt += zStep; xCenter +=xStep;
			}
	     }

        else if(zStepTable != null){
                   //Now set the cylinder look up tables, widening the radius for sloped lines.
               loopLimit = radius *((( xStep* xStep) >>14)*106>> 8)>> 14;
               // Same widening as in the x-major case, using xStep as the slope.
               radius += loopLimit;
               loopLimit = ( radius+radius) ;

               // HSL builds tables for horizontal runs. Here entry i is a column offset within row
               // yCenter, and offsetTable shifts along y.
               HSL(zStepTable,shadeTable,offsetTable,loopLimit,tX1-tX0+1,tY1-tY0+1,tZ1-tZ0+1,nSegments,offScreenBuffer);
               /* Draw cross sections from the start to past the end, then echo cross sections behind the start. */
               int zt = tZ0<<12;
               int xCenter = xStart<<14;
               int yCenter;

               // Rows run past yEnd by radius for the same reason columns do in the x-major case.
               for(yCenter = yStart; yCenter<= yEnd + radius;yCenter++){/*draw cross section of cylinder with scan lines*/
                  int yIncrement=loopLimit;
                  if(mask == 0){/* Stippled Pattern */
                        while(yIncrement >=0) {
			   int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                           if ((yCenter + offsetTable[yIncrement]  <= yEnd  &&  yCenter + offsetTable[yIncrement]  >= yStart )){
                              int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                              if(((newX + newY) & 1) == 1){/* checkerboard stipple */
                                 int testIndex = newX + (newY *width );
                                 int zVal = zt + zStepTable[yIncrement];
                                 int newZVal = zVal >> 12;
                                 if((offScreenBuffer.zValues[testIndex]<newZVal) ){
				   offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
				   offScreenBuffer.zValues[testIndex] = (short)newZVal;
                                 }/* Is the point closer. */
                              }
			  }/* Skipping drawing out of range.*/
                                  yIncrement --;
                                    }
                        }else{/* Not stippled */
			   try{
		                while(yIncrement >=0) {
			      int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                      	      if ((yCenter + offsetTable[yIncrement] <= yEnd  &&  yCenter + offsetTable[yIncrement] >= yStart )){/* Skipping drawing out of range. */
                                    int testIndex = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip + (newY *width );
                                          int zVal = zt + zStepTable[yIncrement];

	                                  int newZVal = zVal >> 12;
		                          if(offScreenBuffer.zValues[testIndex]<newZVal ){
					    offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
				    	    offScreenBuffer.zValues[testIndex] = (short) newZVal;
	                                   }/* Is the point closer. */
                         }

                         yIncrement --;
                                    }
			}catch(Exception evt){
				System.out.println(evt);
			}
		}
		xCenter += xStep;  zt += zStep;
	}/*draw cross section of cylinder with scan lines */

                    /*Now draw echo scan lines looking back the other way */
                     zt = tZ0<<12;
                     xCenter = xStart<<14;

                  // Echo pass: rows from yStart back by radius, with x and depth stepped
                  // backwards.
                  for(yCenter = yStart; yCenter >= yStart - radius;yCenter--){/*draw cross section of cylinder with scan lines */
                      int yIncrement=loopLimit;
                      if(mask !=0){/* Not stippled */
                        while(yIncrement >=0) {
			     int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                           if ((yCenter + offsetTable[yIncrement]  <= yEnd  &&  yCenter + offsetTable[yIncrement]  >= yStart )){/* Skipping drawing out of range. */
                                    int testIndex = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip + (newY *width );
                                    int zVal = zt + zStepTable[yIncrement];
                                    int newZVal = zVal >> 12;
                                    if(offScreenBuffer.zValues[testIndex]<newZVal ){
                                       offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
                                       offScreenBuffer.zValues[testIndex] = (short)newZVal;
                                     }/* Is the point closer. */
			  }
                            yIncrement --;
                        }
                      }else{/* Stippled Pattern */
                        while(yIncrement >=0) {
			     int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                      	   if (( yCenter + offsetTable[yIncrement] <= yEnd  &&  yCenter + offsetTable[yIncrement] >= yStart )){/* Skipping drawing out of range. */
                                    int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                                       if(((newX + newY) & 1) == 1){
                                          int testIndex = newX + (newY *width  );
                                          int zVal = zt + zStepTable[yIncrement];
	                                  int newZVal = zVal >> 12;
		                          if(offScreenBuffer.zValues[testIndex]<newZVal  ){
					        offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
				    	        offScreenBuffer.zValues[testIndex] = (short) newZVal;
	                                    }/* Is the point closer. */
	                                }
                         }
                         yIncrement --;
                        }
		      }
                     zt -= zStep; xCenter -=xStep;
		   }

                  }/* --- Should be finished cylinder at this point. */
            return;

         }/* ---------------Finished unclipped path-------------- */

      /* Path partly outside of X/Y drawing bounds, need to clip the drawing. */
      if(lineWidth < lineLength){
         /* Steep line, sort it into y order */
            if(tY1< tY0){
                   int tmp;
                   tmp = tX0;
                   tX0 = tX1;
                   tX1 = tmp;
                   tmp = tY0;
                   tY0 = tY1;
                   tY1 = tmp;
                   tmp = tZ0;
                   tZ0 = tZ1;
                   tZ1 = tmp;
             }

              /* define starting and ending points */
              xStart=tX0;
              yStart=tY0;
              yEnd=tY1;
              xEnd=tX1;

              /* Shift into fixed point. */
              dz <<= 12;
              xStep=( dx<< 14)/ dy; /* 14 bits of fraction */
              zStep = dz/ dy;/* 12 bits of fraction */

            if(radius == 1){/* drawing a line one point wide */
                 if(stippled) shade1 = (short) (shadeBlock + 15);
                 else shade1 = (short) (shadeBlock + OffScrn.gColorDepth-2);
                 int zVal;

                  int xCenter = xStart<<14;
                  int zt = tZ0 <<12;

                  while(yStart < yEnd){/* Draw up to but not including the last */
                        int newY = yStart - offScreenBuffer.yOrigin  - topClip;
                        // This branch can reach outside the buffer, so every pixel is checked
                        // against both spans before its index is formed.
                        if(( newY >= 0)&&( newY < clippedYSpan)){
                           int newX = (xCenter >>14) - offScreenBuffer.xOrigin - leftClip;
                           if( ( newX >=0)&&( newX <clippedXSpan)){/*Clip the drawing region */
                            int testIndex = newX + ( newY *width);
				   zVal = zt >>12;
                                   if(offScreenBuffer.zValues[testIndex] <  zVal){
		 			offScreenBuffer.zValues[testIndex] = (short) zVal ;
                                           offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shade1];
                                    }/* Is the point closer. */
                        	    }
                    		}

				yStart ++;zt += zStep; xCenter +=xStep;
			}
	     }

        else if(zStepTable != null){
                   //Now set the cylinder look up tables, widening the radius for sloped lines.
               loopLimit = radius *((( xStep* xStep) >>14)*106>> 8)>> 14;
               radius += loopLimit;
               loopLimit = ( radius+radius) ;

               HSL(zStepTable,shadeTable,offsetTable,loopLimit,tX1-tX0+1,tY1-tY0+1,tZ1-tZ0+1,nSegments,offScreenBuffer);
               /* Draw cross sections from the start to past the end, then echo cross sections behind the start. */
               int zt = tZ0<<12;
               int xCenter = xStart<<14;
               int yCenter;

               for(yCenter = yStart; yCenter<= yEnd + radius;yCenter++){/*draw cross section of cylinder with scan lines*/
                  int yIncrement=loopLimit;
                  if(mask !=0){/* Not stippled */
                        while(yIncrement >=0) {
			   int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                           // newY depends only on the row, so its check sits with the endpoint
                           // test. newX is checked per entry.
                           if (yCenter + offsetTable[yIncrement]  <= yEnd  &&  yCenter + offsetTable[yIncrement]  >= yStart
                               && ( newY >=0)&&( newY <clippedYSpan)){/* Skipping drawing out of range. */
                                 int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                                 if(( newX >=0)&&( newX <clippedXSpan)){/*Clip the drawing region */
                                    int testIndex = newX + (newY *width );
                                        int zVal = zt + zStepTable[yIncrement];
                                        int newZVal = zVal >> 12;
                                        if((offScreenBuffer.zValues[testIndex]<newZVal) ){
					   offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
					   offScreenBuffer.zValues[testIndex] = (short)newZVal;
                                        }/* Is the point closer. */
                                 }
			  }
                                  yIncrement --;
                                    }
                        }else{/* Stippled Pattern */
		                while(yIncrement >=0) {
			      int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                      	      if (yCenter + offsetTable[yIncrement] <= yEnd  &&  yCenter + offsetTable[yIncrement] >= yStart
                                  && ( newY >=0)&&( newY <clippedYSpan)){/* Skipping drawing out of range. */
                                 int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                                 if((((newX + newY) & 1) == 1) && ( newX >=0)&&( newX <clippedXSpan)){/*Clip the drawing region */
                                    int testIndex = newX + (newY *width );
                                          int zVal = zt + zStepTable[yIncrement];
	                                  int newZVal = zVal >> 12;
		                          if(offScreenBuffer.zValues[testIndex]<newZVal ){
					    offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
				    	    offScreenBuffer.zValues[testIndex] = (short) newZVal;
	                                   }/* Is the point closer. */
                                 }
                         }

                         yIncrement --;
                                    }
		}
		xCenter += xStep;  zt += zStep;
	}/*draw cross section of cylinder with scan lines */

                    /*Now draw echo scan lines looking back the other way */
                     zt = tZ0<<12;
                     xCenter = xStart<<14;

                  // Echo pass for the clipped steep path, with the same per-pixel range checks.
                  for(yCenter = yStart; yCenter >= yStart - radius;yCenter--){/*draw cross section of cylinder with scan lines */
                      int yIncrement=loopLimit;
                      if(mask !=0){/* Not stippled */
                        while(yIncrement >=0) {
			     int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                           if (yCenter + offsetTable[yIncrement]  <= yEnd  &&  yCenter + offsetTable[yIncrement]  >= yStart
                               && ( newY >=0)&&( newY <clippedYSpan)){/* Skipping drawing out of range. */
                                 int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                                 if(( newX >=0)&&( newX <clippedXSpan)){/*Clip the drawing region */
                                    int testIndex = newX + (newY *width );
                                    int zVal = zt + zStepTable[yIncrement];
                                    int newZVal = zVal >> 12;
                                    if(offScreenBuffer.zValues[testIndex]<newZVal ){
                                       offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
                                       offScreenBuffer.zValues[testIndex] = (short)newZVal;
                                     }/* Is the point closer. */
                                 }
			  }
                            yIncrement --;
                        }
                      }else{/* Stippled Pattern */
                        while(yIncrement >=0) {
			     int newY = yCenter - offScreenBuffer.yOrigin - topClip;
                      	   if (yCenter + offsetTable[yIncrement] <= yEnd  &&  yCenter + offsetTable[yIncrement] >= yStart
                               && ( newY >=0)&&( newY <clippedYSpan)){/* Skipping drawing out of range. */
                                    int newX = ( xCenter >>14) + yIncrement - radius - offScreenBuffer.xOrigin - leftClip;
                                    if((((newX + newY) & 1) == 1) && ( newX >=0)&&( newX <clippedXSpan)){/*Clip the drawing region */
                                       int testIndex = newX + (newY *width  );
                                          int zVal = zt + zStepTable[yIncrement];
	                                  int newZVal = zVal >> 12;
		                          if(offScreenBuffer.zValues[testIndex]<newZVal  ){
					        offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[  shadeBlock+ shadeTable[yIncrement]];
				    	        offScreenBuffer.zValues[testIndex] = (short) newZVal;
	                                    }/* Is the point closer. */
			            }
                         }
                         yIncrement --;
                        }
		      }
                     zt -= zStep; xCenter -=xStep;
		   }

                  }/* --- Should be finished cylinder at this point. */

      }else if(tX1!=tX0) {/* handle degenerate case of just one point */
              // Reached for clipped paths with |dx| >= |dy|. Equal x then leaves no run to walk.
              if(tX0 > tX1) {
                   /* swap so tX1 > tX0 */
               int tmp;
               tmp = tX0;
               tX0 = tX1;
               tX1 = tmp;
               tmp = tY0;
               tY0 = tY1;
               tY1 = tmp;
               tmp = tZ0;
               tZ0 = tZ1;
               tZ1 = tmp;
               }
               /* define starting and ending points */
               xStart=tX0;
               xEnd=tX1;
               yStart=tY0;
               yEnd=tY1;
               /* Shift into fixed point. */
               dz <<= 12;
               yStep=( dy<< 14)/dx; /* 14 bits of fraction */
               zStep = dz/dx;/* 12 bits of fraction */

                if(radius == 1) {/* short line one point cylinder */

                  if(stippled) shade1 = (short) (shadeBlock + 15);
                  else shade1 = (short)(shadeBlock + OffScrn.gColorDepth-2);

                  int zVal, yEnd2 =  yStart << 14;
                  int zt = tZ0 <<12;

                  while(xStart < xEnd){ /* Draw up to but not including the last */
                     int newX,newY;
                     newX = xStart - offScreenBuffer.xOrigin-leftClip;
                     if((newX >=0)&&(newX<clippedXSpan)){
                        newY = (yEnd2 >>14) - offScreenBuffer.yOrigin-topClip;
                        if((newY >=0)&&( newY < clippedYSpan)){
                           int testIndex = newX +(newY *width) ;

                           {/* Is the point closer. */
                              zVal = zt >>12;
                              if(offScreenBuffer.zValues[testIndex]< zVal){
                                 offScreenBuffer.zValues[testIndex]= (short) zVal ;
                                 offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shade1];
                              }
                           }
                        }
                     }
                     xStart ++;
                     zt += zStep;
                     yEnd2 +=yStep;
                  }
               }

                else if(zStepTable != null){

                     //Now set the cylinder look up tables, widening the radius for sloped lines.
                     loopLimit = radius *((( yStep* yStep) >>14)*106>> 8)>> 14;
                     radius += loopLimit;
                     loopLimit = ( radius+radius) ;
                     VSL(zStepTable,shadeTable,offsetTable,loopLimit,tX1-tX0+1,tY1-tY0+1,tZ1-tZ0+1,nSegments,offScreenBuffer);
                        /* Draw cross sections from the start to past the end, then echo cross sections behind the start. */
                     int zt = tZ0<<12;
                     int yEnd2 = yStart<<14;
                     int xCenter;
                     // Same forward and echo passes as the unclipped x-major case, with every
                     // pixel also range-checked.
                     for (xCenter = xStart; xCenter <= xEnd + radius; xCenter++){/*draw cross section of cylinder with scan lines */
                        int xIncrement=loopLimit;
                        if(mask != 0){/* Not stippled */
                        while(xIncrement >=0){
                              if((xCenter + offsetTable[xIncrement] <= xEnd)
                                  &&(xCenter + offsetTable[xIncrement] >= xStart)){/* Skipping drawing out of range.*/
                                 int newX = xCenter - offScreenBuffer.xOrigin-leftClip;
                                 if((newX>=0)&&(newX<clippedXSpan)){
                                    int newY = ((yEnd2 >>14) + xIncrement  - radius- offScreenBuffer.yOrigin)-topClip;
                                    if((newY>=0)&&(newY<clippedYSpan)){/*Clip the drawing region */
                                       int testIndex = newX + (newY * width );
                					   int zVal = zt + zStepTable[xIncrement];
					   int newZVal = zVal >> 12;
                                       if((offScreenBuffer.zValues[testIndex]<newZVal)){
                                          offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                          offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                       }/* Is the point closer. */
                                    }
                                 }
                              }
                           xIncrement --;

                        }
                        }else{/* Stippled Pattern */
                        while(xIncrement >=0){
                              if((xCenter + offsetTable[xIncrement] <= xEnd)
                                  &&(xCenter + offsetTable[xIncrement] >= xStart)){/* Skipping drawing out of range.*/
                                 int newX = xCenter - offScreenBuffer.xOrigin-leftClip;
                                 if((newX>=0)&&(newX<clippedXSpan)){
                                    int newY = ((yEnd2 >>14) + xIncrement  - radius- offScreenBuffer.yOrigin)-topClip;
                                    if((((newY + newX) & 1) == 1)&&(newY>=0)&&(newY<clippedYSpan)){/*Clip the drawing region */
                                       int testIndex = newX + (newY * width );
                					   int zVal = zt + zStepTable[xIncrement];
					   int newZVal = zVal >> 12;
                                       if((offScreenBuffer.zValues[testIndex]<newZVal)){
                                          offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                          offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                       }/* Is the point closer. */
                                    }
                                 }
                              }
                           xIncrement --;

                        }
                        }

			zt += zStep; yEnd2 +=yStep;
                     }
                        /*Now draw echo scan lines looking back the other way */

                      yEnd2 = yStart<<14; zt = tZ0<<12;
                     int xStart2,xEnd2;
                     xEnd2 = xStart;
                     xStart2 = xStart - radius;

                     // Echo columns from xStart back by radius, stepping centerline and depth in
                     // reverse.
                     for (xCenter = xEnd2; xCenter >= xStart2; xCenter--){/*draw cross section of cylinder with scan lines */
                     int xIncrement=loopLimit;
                        /* Drawing the opposite side.*/
                     if(mask != 0){/* Not stippled */
                     while(xIncrement >=0)  {
                                 if((xCenter + offsetTable[xIncrement]  <= xEnd  &&  xCenter + offsetTable[xIncrement]  >= xStart )){/* Skipping drawing out of range. */
				    int newX = xCenter - offScreenBuffer.xOrigin-leftClip;
                                    if((newX>=0)&&(newX<clippedXSpan)){
				       int newY = ((yEnd2 >>14) + xIncrement - radius- offScreenBuffer.yOrigin)-topClip;
				       if((newY>=0)&&(newY<clippedYSpan)){/*Clip the drawing region */
                                          int testIndex = newX + (newY *width );
					  int zVal = zt + zStepTable[ xIncrement];
					  int newZVal = zVal >> 12;
                                          if((offScreenBuffer.zValues[testIndex]<newZVal)){
                                             offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                             offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                          }/* Is the point closer. */
                                       }
                                    }
                                 }
                              xIncrement --;

                           }
                     }else{/* Stippled Pattern */
                     while(xIncrement >=0)  {
                                 if((xCenter + offsetTable[xIncrement]  <= xEnd  &&  xCenter + offsetTable[xIncrement]  >= xStart )){/* Skipping drawing out of range. */
				    int newX = xCenter - offScreenBuffer.xOrigin-leftClip;
                                    if((newX>=0)&&(newX<clippedXSpan)){
				       int newY = ((yEnd2 >>14) + xIncrement - radius- offScreenBuffer.yOrigin)-topClip;
				       if((((newY + newX) & 1) == 1)&&(newY>=0)&&(newY<clippedYSpan)){/*Clip the drawing region */
                                          int testIndex = newX + (newY *width );
					  int zVal = zt + zStepTable[ xIncrement];
					  int newZVal = zVal >> 12;
                                          if((offScreenBuffer.zValues[testIndex]<newZVal)){
                                             offScreenBuffer.pixMap[testIndex]= (byte) offScreenBuffer.colorIndex[shadeBlock+ shadeTable[xIncrement]];
                                             offScreenBuffer.zValues[testIndex] = (short) newZVal;
                                          }/* Is the point closer. */
                                       }
                                    }
                                 }
                              xIncrement --;

                           }
                     }

			   zt -= zStep; yEnd2 -=yStep;
                        }

                     }/* --- Should be finished cylinder at this point. */
      }

    }

    /* HSL
	Builds the look up tables for one cross section of a cylinder along a mostly vertical path.
	For each position i across the section the scan line is intersected with the cylinder surface
	by solving a quadratic; the root goes to zStepTable in 12 bit fixed point. The surface normal
	at that point gives offsetTable (shift along the path) and, dotted with the light vector
	(-1,-1,1), the shade in shadeTable.
	With nSegments > 1 the first segment's shades are repeated, separated by contour lines of shade 3.
	*/
    protected void HSL(int zStepTable[], short shadeTable[],int offsetTable[],int arraySize,
		       int dx,int dy,int dz,int nSegments, OffScrn offScrnBuff){

      // arraySize is twice the widened radius, so sourceRadius is that radius. arraySize 22 gives
      // 11; i runs -11..11 and fills 23 entries.
      int sourceRadius = (arraySize+1)/2;
      double sourceFactor  =  (dx*dx + dy*dy + dz*dz)*sourceRadius*sourceRadius;
      double iFactor = dy*dy + dz*dz;
      double aCoefficient = dx*dx + dy*dy;
      double pX; /* root of the quadratic */
      double dotX, dotY, dotZ, norm;
      double bCoefficient, cCoefficient;

      // With dx and dy both zero, the tables are left unchanged.
      if(aCoefficient>0.0){
      	double bFactor = -2.0 * dz * dx;
      	double lightScale = 3.464101615;
      	int shadeBase = 7;
      	int j = 0;
      	int i = -sourceRadius;
      	while(i <=  arraySize - sourceRadius){
 	   cCoefficient = iFactor*i*i - sourceFactor;
           bCoefficient = bFactor*i;
           // With |i| <= sourceRadius and iFactor <= dx²+dy²+dz², cCoefficient is never positive.
           // The discriminant is therefore never negative, and the larger root pX is never
           // negative. The larger root is the surface with greater depth, which is nearer in
           // Paint's depth test.
           pX = (-bCoefficient + Math.sqrt(bCoefficient*bCoefficient - 4.0*aCoefficient*cCoefficient))/(2.0*aCoefficient);
           // Depth offset in 12-bit fixed point, matching zt in Paint: pX 2.5 stores 10240.
           zStepTable[j]= (int) (pX*4096.0);
	   /* Calculate surface normal at P */
	   dotX = dx*dz*pX - iFactor*i;
	   dotY = dz*dy*pX + dx*dy*i;
	   dotZ = dx*dz*i - aCoefficient*pX;

           norm =  Math.sqrt(dotX*dotX+dotY*dotY+dotZ*dotZ);
           if( norm != 0.0){ /* normalize */
             // |dotY| <= norm, so the offset stays within ±sourceRadius.
             offsetTable[j]= (short) (sourceRadius*dotY/norm);

	     // A normal at right angles to the light gives shade 7. Clamping to 1..29 keeps the shade
	     // inside a color's 30-entry block.
	     shadeTable[j]=(short) (shadeBase - 30.0*(-dotX - dotY + dotZ)/(lightScale*norm));
	     if( shadeTable[j]>= 30){
		  shadeTable[j]= 29;
	     }else if (shadeTable[j]<1){
                    shadeTable[j]=1;
	     }

	   }else {/* crease in the hemisphere */
             	shadeTable[j]= 29; /* white */
	   }
           i++;
           j++;
      }

      // Only shades change here. zStepTable and offsetTable keep their full-section values.
      if(nSegments > 1){/*This adds quantization contours.*/
      int shadeTableIndex = 0;
      // With arraySize 22 and 2 segments, segmentHalf is 5, so i runs -5..6 and fills entries
      // 0..11. The copy loop then sets entry 11 to 3 and copies entries 0..11 into 12..23, so each
      // segment ends in a contour line.
      int segmentHalf = arraySize/(2*nSegments);
      i = -segmentHalf;
      while(i <=  arraySize/nSegments - segmentHalf){
            cCoefficient = iFactor*i*i - sourceFactor;
            bCoefficient = bFactor*i;
            pX = (-bCoefficient + Math.sqrt(bCoefficient*bCoefficient - 4.0*aCoefficient*cCoefficient))/(2.0*aCoefficient);
	    /* Calculate surface normal at P */
	   dotX = dx*dz*pX - iFactor*i;
	   dotY = dz*dy*pX + dx*dy*i;
	   dotZ = dx*dz*i - aCoefficient*pX;

            norm =  Math.sqrt(dotX*dotX+dotY*dotY+dotZ*dotZ);

	   if(norm != 0.0){/* normalize */
                 shadeTable[shadeTableIndex]=(short) (shadeBase - 30.0*(-dotX - dotY + dotZ)/(lightScale*norm));

	         if(shadeTable[shadeTableIndex]>= 30){
	        	  shadeTable[shadeTableIndex]= 29; /* Clip */

                 }else if (shadeTable[shadeTableIndex]<1){

                       shadeTable[shadeTableIndex]=1;
                }

	    }else {/* crease in the hemisphere */
	    	 shadeTable[shadeTableIndex]= 29;/*WHITE*/
            }
	    i++;
	    shadeTableIndex ++;
      }
      for(j = 0; j < nSegments-1; j++){
            int copyIndex = 0;
            // The last entry written so far becomes contour shade 3 before the next copy of the
            // first segment is appended.
            shadeTable[shadeTableIndex-1]= 3;
            int k = -segmentHalf;
            while(k <=  arraySize/nSegments - segmentHalf){
      	       	  shadeTable[shadeTableIndex]= shadeTable[copyIndex];
                  k++; shadeTableIndex ++; copyIndex++;
	    }
       }

      }
    }
}

    /* VSL
	The counterpart of HSL for a path that runs mostly along x.
*/
    protected void VSL(int zStepTable[], short shadeTable[],int offsetTable[],int arraySize,
		       int dx,int dy,int dz,int  nSegments,OffScrn offscrnBuff){

      int sourceRadius = (arraySize+1)/2;
      double sourceFactor  =  (dx*dx + dy*dy + dz*dz)*sourceRadius*sourceRadius;
      // Mirrors HSL with the roles of x and y exchanged: iFactor pairs dx with dz, and the linear
      // term uses dy. The offset comes from dotX, a shift along x.
      double iFactor = dx*dx + dz*dz;
      double aCoefficient = dx*dx + dy*dy;
      double pX; /* root of the quadratic */
      double  dotX, dotY, dotZ, norm;
      double bCoefficient, cCoefficient;

      if(aCoefficient>0.0){
      	double bFactor = -2.0 * dz * dy;
      	double lightScale = 3.464101615;
      	int shadeBase = 7;
      	int j = 0;
      	int i = -sourceRadius;
      	while(i <=  arraySize - sourceRadius){
 	   cCoefficient = iFactor*i*i - sourceFactor;
           bCoefficient = bFactor*i;
           pX = (-bCoefficient + Math.sqrt(bCoefficient*bCoefficient - 4.0*aCoefficient*cCoefficient))/(2.0*aCoefficient);
           zStepTable[j]= (int) (pX*4096.0);
	   /* Calculate surface normal at P */
	   dotX = dx*dy*i + dx*dz*pX;
	   dotY = dy*dz*pX - iFactor*i;
	   dotZ = dy*dz*i - aCoefficient*pX;

           norm =  Math.sqrt(dotX*dotX+dotY*dotY+dotZ*dotZ);
           if( norm != 0.0){ /* normalize */
             // |dotX| <= norm, so the offset stays within ±sourceRadius.
             offsetTable[j]= (short) (sourceRadius*dotX/norm);
	     shadeTable[j]=(short) (shadeBase - 30.0*(-dotX - dotY + dotZ)/(lightScale*norm));
	     if( shadeTable[j]>= 30){
		  shadeTable[j]= 29;
	     }else if (shadeTable[j]<1){
                    shadeTable[j]=1;
	     }
           }else {/* crease in the hemisphere */
             	shadeTable[j]= 29; /* white */
	   }
           i++;
           j++;
      }
      if(nSegments > 1){/*This adds quantization contours.*/
      int shadeTableIndex = 0;
      int segmentHalf = arraySize/(2*nSegments);
      i = -segmentHalf;
      while(i <=  arraySize/nSegments - segmentHalf){
            cCoefficient = iFactor*i*i - sourceFactor;
            bCoefficient = bFactor*i;
            pX = (-bCoefficient + Math.sqrt(bCoefficient*bCoefficient - 4.0*aCoefficient*cCoefficient))/(2.0*aCoefficient);
	    /* Calculate surface normal at P */
	   dotX = dx*dy*i + dx*dz*pX;
	   dotY = dy*dz*pX - iFactor*i;
	   dotZ = dy*dz*i - aCoefficient*pX;
            norm =  Math.sqrt(dotX*dotX+dotY*dotY+dotZ*dotZ);
	   if(norm != 0.0){/* normalize! */
                 shadeTable[shadeTableIndex]=(short) (shadeBase - 30.0*(-dotX - dotY + dotZ)/(lightScale*norm));
	         if(shadeTable[shadeTableIndex]>=  30){
	        	  shadeTable[shadeTableIndex]= 29; /* Clip */
                 }else if (shadeTable[shadeTableIndex]<1){
                       shadeTable[shadeTableIndex]=1;
                }
	    }else {/* crease in the hemisphere */
	    	 shadeTable[shadeTableIndex]= 29;/*WHITE*/
            }

	    i++;
	    shadeTableIndex ++;
      }
      for(j = 0; j < (nSegments-1); j++){
            int copyIndex = 0;
            shadeTable[shadeTableIndex-1]= 3;
            int k = -segmentHalf;
            while(k <=  arraySize/nSegments - segmentHalf){
      	       	  shadeTable[shadeTableIndex]= shadeTable[copyIndex];
                  k++; shadeTableIndex ++; copyIndex++;
	    }
       }
      }
    }
    }

    /* Calculate scanline for color shaded cylinder cross section. */
    protected void ColorScanLine(int	radius, short shadeTable[],OffScrn offScrnBuffer){

      /* Calculate shade info */
      int rSquared, j, jSquared, k,divFactor,runningColor;
      // Fills shadeTable[0..2*radius] symmetrically about index radius. radius must be positive,
      // since it divides below.
      rSquared = radius*radius;
      k = rSquared;
      j = 0;
      jSquared = 0;
      divFactor = 1966080/ radius; /* 30 shades in 16.16 fixed point */
      // runningColor starts at shade 1. Radius 10 gives divFactor 196608, which adds 3.0 shades
      // per unit of j.
      runningColor = 1<<16 ;
      for(int i = radius; i>=0 ; i--){
	      shadeTable[radius-i]=(short)( (runningColor>>16) );

	      if(shadeTable[radius-i]>=30){
		      shadeTable[radius-i] = 29;
	      }

	  shadeTable[i+radius]=shadeTable[radius-i];

	  // After both subtractions k equals (i-1)², so rSquared - k is the squared circle height at
	  // the next column inward.
	  k-=i;
	  k-=i-1;
	  // Advance j until j² reaches that height, raising the shade by 30/radius per unit. The edge
	  // entries get shade 1, and shades rise toward the center, capped at 29.
	  if(jSquared < rSquared- k ){
	    do{
		    jSquared += 2*j + 1;
		    j++;
		    runningColor += divFactor;
		    }
		    while(jSquared < rSquared- k);
	    }
      }
    }
}
