/*
 * Draws the lock-pattern dot shapes inside a bounding Rect on a Canvas. drawShape maps a
 * Constants.Shape id either to a direct circle or rect draw or to one of the path builders. Each
 * builder sets the paint style from isFill and traces a closed outline through points taken from
 * the rect's edges, centre or fractions of its size. Every call changes the style of the Paint
 * passed in, and outline ids also change its stroke width, so a shared Paint keeps those settings
 * afterwards. An id outside 0 to 11 draws nothing.
 */
package com.obtetix.easypatternlock.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_CIRCLE;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_CIRCLE_NO_FILL;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_DIAMOND;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_DIAMOND_NO_FILL;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_HEART;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_HEART_NO_FILL;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_SQUARE;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_SQUARE_NO_FILL;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_STAR;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_STAR_NO_FILL;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_TRIANGLE;
import static com.obtetix.easypatternlock.utils.Constants.Shape.INT_SHAPE_TRIANGLE_NO_FILL;

public class CustomShape {
    /**
     * Draws an isosceles triangle with its apex at the top-centre and its base along the bottom
     * edge.
     */
    public static void drawTriangle(Canvas canvas, Rect r, Paint paint, boolean isFill) {
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        Path path = new Path();
        // For this simple outline, even-odd and winding fills cover the same area; the rule only
        // matters in filled style.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(r.centerX(), r.top);// used for first point
        path.lineTo(r.right, r.bottom);
        path.lineTo(r.left, r.bottom);
        path.lineTo(r.centerX(), r.top);// same as first point for closed shape
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a diamond whose four vertices are the midpoints of the rect's edges.
     */
    public static void drawDiamond(Canvas canvas, Rect r, Paint paint, boolean isFill) {
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(r.centerX(), r.top);// used for first point
        path.lineTo(r.right, r.centerY());
        path.lineTo(r.centerX(), r.bottom);
        path.lineTo(r.left, r.centerY());
        path.lineTo(r.centerX(), r.top);// same as first point for closed shape
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a ten-point star whose horizontal and vertical offsets are both fractions of
     * r.width(); the height is never read, so in a non-square rect the star reaches width pixels
     * below the top whatever the height.
     */
    public static void drawStar(Canvas canvas, Rect r, Paint paint, boolean isFill) {
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        final int width = r.width();
        // Integer division truncates: for width 90, gap1 is 10, gap2 is 22 and gap3 is 45.
        final int gap1 = width / 9;
        final int gap2 = width / 4;
        final int gap3 = width / 2;
        // With width 90 and the rect at the origin, the outer tips p1, p3, p5, p7 and p9 are
        // (45,0), (90,22), (75,90), (15,90) and (0,22). The inner corners p2, p4, p6, p8 and p10
        // are (55,22), (65,56), (45,68), (25,56) and (35,22).
        Point p1 = new Point(r.left + gap3, r.top);
        Point p2 = new Point(r.left + gap3 + gap1, r.top + gap2);
        Point p3 = new Point(r.left + width, r.top + gap2);
        Point p4 = new Point(r.left + gap3 + gap1 * 2, r.top + gap3 + gap2 / 2);
        Point p5 = new Point(r.left + gap3 + gap1 * 3, r.top + width);
        Point p6 = new Point(r.left + gap3, r.top + width - gap2);
        Point p7 = new Point(r.left + gap3 - gap1 * 3, r.top + width);
        Point p8 = new Point(r.left + gap3 - gap1 * 2, r.top + gap3 + gap2 / 2);
        Point p9 = new Point(r.left, r.top + gap2);
        Point p10 = new Point(r.left + gap3 - gap1, r.top + gap2);

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p9.x, p9.y);
        path.lineTo(p10.x, p10.y);
        path.lineTo(p1.x, p1.y); // same as first point to make the shape closed
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Builds a heart from four cubic segments that start and end at a top notch and meet at the
     * bottom-centre point. The side bulges reach 1/28 and 27/28 of the width at 2/5 of the height;
     * each fraction is computed in integer arithmetic before being passed as a float.
     */
    public static void drawHeart(Canvas canvas, Rect r, Paint paint, boolean isFill) {
        paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);
        Path path = new Path();

        // Starts at the notch: horizontal centre, one fifth of the height down from the top.
        path.moveTo(r.left + r.width() / 2, r.top + r.height() / 5);
        // top left
        path.cubicTo(r.left + r.width() * 5 / 14, r.top,
                r.left, r.top + r.height() / 15,
                r.left + r.width() / 28, r.top + r.height() * 2 / 5);
        // bottom left
        path.cubicTo(r.left + r.width() / 14, r.top + r.height() * 2 / 3,
                r.left + r.width() * 3 / 7, r.top + r.height() * 5 / 6,
                r.left + r.width() / 2, r.top + r.height());
        // Bottom right mirrors the bottom-left segment, running from the bottom point up to the
        // right bulge at 27/28 of the width.
        path.cubicTo(r.left + r.width() * 4 / 7, r.top + r.height() * 5 / 6,
                r.left + r.width() * 13 / 14, r.top + r.height() * 2 / 3,
                r.left + r.width() * 27 / 28, r.top + r.height() * 2 / 5);
        // top right
        path.cubicTo(r.left + r.width(), r.top + r.height() / 15,
                r.left + r.width() * 9 / 14, r.top,
                r.left + r.width() / 2, r.top + r.height() / 5);

        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * Filled ids 0 to 5 set FILL and keep whatever stroke width the paint already had. Outline ids
     * 6 to 11 set STROKE with a 6 px width before drawing; their helpers, given isFill false, set
     * STROKE again.
     */
    public static void drawShape(Canvas canvas, Rect r, Paint paint, int shape) {
        switch (shape) {
            case INT_SHAPE_CIRCLE:
                paint.setStyle(Paint.Style.FILL);
                Log.e("DRAW_SHAPE", r.top + " " + r.left + " " + r.right + " " + r.bottom + " " + r.centerX() + " " + r.centerY());
                // The radius is centerY minus top, which is half the rect height; for a rect 100
                // tall it is 50, so in a wide rect the circle fits the height.
                canvas.drawCircle(r.centerX(), r.centerY(), r.centerY() - r.top, paint);
                break;
            case INT_SHAPE_SQUARE:
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(r, paint);
                break;
            case INT_SHAPE_TRIANGLE:
                drawTriangle(canvas, r, paint, true);
                break;
            case INT_SHAPE_DIAMOND:
                drawDiamond(canvas, r, paint, true);
                break;
            case INT_SHAPE_STAR:
                drawStar(canvas, r, paint, true);
                break;
            case INT_SHAPE_HEART:
                drawHeart(canvas, r, paint, true);
                break;
            case INT_SHAPE_CIRCLE_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                // Strokes are centred on the path, so about 3 px of this 6 px width falls outside
                // r.
                paint.setStrokeWidth(6);
                canvas.drawCircle(r.centerX(), r.centerY(), r.centerY() - r.top, paint);
                break;
            case INT_SHAPE_SQUARE_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                canvas.drawRect(r, paint);
                break;
            case INT_SHAPE_TRIANGLE_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                drawTriangle(canvas, r, paint, false);
                break;
            case INT_SHAPE_DIAMOND_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                drawDiamond(canvas, r, paint, false);
                break;
            case INT_SHAPE_STAR_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                drawStar(canvas, r, paint, false);
                break;
            case INT_SHAPE_HEART_NO_FILL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                drawHeart(canvas, r, paint, false);
                break;
        }
    }
}
