/*
 * Builds an android.graphics.Path for each ShapeType, centred on the origin and about 100 units in
 * radius, which the caller then offsets to the touch point. Triangle, star and heart outlines are
 * defined as point lists and traced with quadTo through the midpoints between neighbours, which
 * rounds each corner. The sine and cosine values are computed once as static fields.
 */
package com.torrizo.android.BabyG;

import android.graphics.Path;
import android.graphics.RectF;

 /**
  * ShapePaths provides paths for some predefined shapes, such as square, circle,   
triangle, star, heart, rectangle.   
  *
 */
public final class ShapePaths 
{       
    /**
     * Cosine and sine pairs of fixed angles, used as points on the unit circle for the triangle
     * outline.
     */
    private static final float cos1 = (float)Math.cos(1.5079643726348877);
    private static final float sin1 = (float)Math.sin(1.5079643726348877);
    private static final float cos2 = (float)Math.cos(0.46076688170433044);
    private static final float sin2 = (float)Math.sin(0.46076688170433044);
    private static final float cos3 = (float)Math.cos(0.5235987305641174);
    private static final float sin3 = (float)Math.sin(0.5235987305641174);
    private static final float cos4 = (float)Math.cos(0.586430549621582);
    private static final float sin4 = (float)Math.sin(0.586430549621582);
    /**
     * Subtracts one full turn from angles above π, e.g. 3.5 becomes about -2.78; angles at or
     * below π are returned unchanged.
     */
    private static double wrapAngle(double angle) 
    {
        return (angle > 3.141592502593994) ? angle - 6.283185005187988
            : angle;    
    }
    
    public static Path createPath(ShapeType st)
    {
        Path path = new Path();  
        // A null type throws NullPointerException when the switch runs.
        switch (st) {
            case SQUARE:
                // 200 by 200 units with corner radius 8.
                path.addRoundRect(
                        new RectF(-100,-100,100,100),
                        8,
                        8,
                        Path.Direction.CW);
                break;
            case CIRCLE:
                path.addCircle(0, 0, 100, Path.Direction.CW);            
                break;
            case TRIANGLE:
            {            
                // Nine unit-circle points, scaled by 110 when drawn; each right-hand x has a
                // matching negated x, so the outline is symmetric about the y axis.
                float[] x = new float[9];
                float[] y = new float[9];
                x[0] = cos1; y[0] = -sin1;
                x[1] = 0; y[1] = -1.05f;
                x[2] = -cos1; y[2] = -sin1;
                x[3] = -cos2; y[3] = sin2;
                x[4] = -1.05f * cos3; y[4] = 1.05f * sin3;
                x[5] = -cos4; y[5] = sin4;
                x[6] = cos4; y[6] = sin4;
                x[7] = 1.05f * cos3; y[7] = 1.05f * sin3;
                x[8] = cos2; y[8] = sin2;
                path.moveTo(x[0] * 110, y[0] * 110);
                float startX = x[0];
                float startY = y[0];
                // Each curve uses the current point as its control and ends halfway to the next
                // point; close then adds a straight line back to the start.
                for( int i=0;i<x.length - 1;++ i) {
                    path.quadTo(startX * 110, startY * 110, 
                                (startX + x[i+1]) * 110 / 2, 
                                (startY + y[i+1]) * 110 / 2);

                    startX = x[i+1];
                    startY = y[i+1];
                }
                path.close();
                break;
            }
            case STAR:
            {
                // Starting angle in radians for the first of ten tips.
                double currentAngle = -1.570796251296997;
                float[] x = new float[10*3];
                float[] y = new float[10*3];
                // Each tip has three points: a middle one with two side points a small angle
                // either side. i takes the values 0,3,…,27, so i%2 alternates even and odd, giving
                // outer tips (radius 100) and inner ones (radius 41.2).
                for (int i = 0;i < 10 * 3; i = i + 3) {
                    // radius of the middle point and of the two side points
                    float radius;
                    float horizontalRadius;
                    if (i % 2 == 0) {
                        radius = 100f;
                        horizontalRadius = 97.08738f;
                    } else {
                        radius = 41.199997f;
                        horizontalRadius = 41.199997f;
                    }          
                    double angle = wrapAngle(currentAngle - 0.05235987529158592); 
                    x[i] = (float)(horizontalRadius * Math.cos(angle));
                    y[i] = (float)(horizontalRadius * Math.sin(angle));
                    angle = wrapAngle(angle + 0.05235987529158592);
                    x[i + 1] = (float)(radius * Math.cos(angle));
                    y[i + 1] = (float)(radius * Math.sin(angle));
                    angle = wrapAngle(angle + 0.05235987529158592);
                    x[i + 2] = (float)(horizontalRadius * Math.cos(angle));
                    y[i + 2] = (float)(horizontalRadius * Math.sin(angle));
                    // Moves back from the last side point to the middle and advances one step; ten
                    // steps of 0.628 add up to the 6.283 that wrapAngle removes, so the tips go
                    // once around.
                    currentAngle = 0.6283184885978699 + angle - 0.05235987529158592;
                }            
                float startX = x[0];
                float startY = y[0];
                path.moveTo(startX,startY);
                
                for( int i=0;i<x.length-1;++i) {
                    path.quadTo(startX,startY, (startX + x[i+1]) / 2, (startY + y[i+1]) / 2);
                    startX = x[i+1];
                    startY = y[i+1];
                }
                // The last two curves run from the final point back to the first, which closes the
                // outline without close.
                path.quadTo(startX,startY,(startX+x[0])/2, (startY + y[0])/2);  
                path.quadTo((startX+x[0])/2, (startY + y[0])/2, x[0], y[0]);                    
                break;
            }
            case HEART:
            { 
                float[] x = new float[9];
                float[] y = new float[9];
                // Right half of the heart at small scale, from the top notch down to the bottom
                // point; it is multiplied by 6 below, so it reaches 96 units wide.
                x[0] = 0; y[0] = -5.22f;
                x[1] = 1.51f; y[1] = -8.66f;
                x[2] = 6.66f; y[2] = -11.83f;
                x[3] = 13.15f; y[3] = -9.94f;
                x[4] = 16f; y[4] = -3.76f;
                x[5] = 12.78f; y[5] = 3.11f;
                x[6] = 6.23f; y[6] = 9.11f;
                x[7] = 1.3f; y[7] = 14.17f;
                x[8] = 0; y[8] = 16.91f;
                for( int i=0;i<x.length;++i) {
                    x[i] *= 6;
                    y[i] *= 6;
                }        
                
                float startX = x[0];
                float startY = y[0];
                path.moveTo(x[0],y[0]);
                for( int i=0;i<x.length-1;++i) {
                    path.quadTo(startX,startY, (startX + x[i+1]) / 2, (startY + y[i+1]) / 2);
                    startX = x[i+1];
                    startY = y[i+1];
                }
                // mirrored left half
                for( int i= x.length - 1;i>0;--i) {
                    path.quadTo(startX,startY, (startX - x[i-1]) / 2, (startY + y[i-1]) / 2);
                    startX = -x[i-1];
                    startY = y[i-1];
                }
                path.close();
                break;
            }
            case RECTANGLE:
                // 200 wide by 100 high.
                path.addRect(-100, -50, 100, 50, Path.Direction.CW);
                break;
            // LINE and any other unlisted type get an empty path.
            default:
                break;
        } 
        return path;
    }        
}
