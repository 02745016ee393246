/*
 * Draws a line chart on a custom View. setHVItems lays out the grid: one short horizontal tick
 * with a label per y item, stepped down by itemHeight, and one vertical line with a label per x
 * item, stepped right by spacing. Each line is stored in a map as "position"
 * {{startX,startY},{endX,endY}} plus its label. setChartData turns each data row into a pixel
 * point by matching its "level" to a y label and its "time" (from index 5) to an x label. onDraw
 * paints labels, grid, points and the segments between them. setHVItems must run before
 * setChartData, or points get no coordinates.
 */
package com.telderix.qmsales.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@desc 折线图
 */
public class ChartView extends View {
    /**
     * Each map holds "position" and "yItemName"; the lists only grow, because nothing here clears
     * them.
     */
    List<Map<String, Object>> horizontalLine = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> verticalLine = new ArrayList<Map<String, Object>>();
    /**
     * Each entry is {x, y} in view pixels, in the order the data rows arrived.
     */
    List<int[]> points = new ArrayList<int[]>();
    List<String> xItems = new ArrayList<String>();
    List<String> yItems = new ArrayList<String>();

    int horizontalStartX = 0;
    int horizontalEndX = 20;
    /**
     * Starts above the top edge because setHVItems adds itemHeight before each line; with
     * itemHeight 50 the first line sits at y 36.
     */
    int horizontalStartY = -14;
    /**
     * Takes the same -14 start value, so each horizontal line is level (start y equals end y).
     */
    int horizontalEndY = horizontalStartY;
    int horizontalCount = 0;

    /**
     * With spacing 60 the first vertical line lands at x 40, because spacing is added before each
     * line.
     */
    int verticalStartX = -20;
    int verticalEndX = verticalStartX;
    int verticalStartY = 0;
    int verticalEndY = 0;
    int verticalCount = 0;
    int verticalSpacing = 0;
    /**
     * Vertical distance in pixels from the bottom of a vertical line down to its x label.
     */
    int xItem0ffset = 20;
    /**
     * Pixels the x label is shifted left to sit under its line; xItemRight2 is used instead from
     * the ninth label on.
     */
    int xItemRight1 = 4;
    int xItemRight2 = 7;

    Paint linePaint = new Paint();
    Paint pointPaint;
    Paint curvePaint;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeMiter(1f);
        linePaint.setStrokeWidth(1f);
        linePaint.setTextSize(16);
        linePaint.setFakeBoldText(true);

        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        // With a round cap, this width makes each drawPoint a filled dot 20 px across.
        pointPaint.setStrokeWidth(20);

        curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setColor(Color.RED);
        curvePaint.setStrokeMiter(8f);
        curvePaint.setStrokeWidth(4f);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until setHVItems has received non-empty x and y lists.
        if (verticalCount != 0 && horizontalCount != 0) {

            Log.e("horizontalLine size", horizontalLine.size() + "");
            for (int i = 0; i < horizontalLine.size(); i++) {
                // Each y label is drawn at the start point of its tick line, from x 0 to 20.
                canvas.drawText(horizontalLine.get(i).get("yItemName") + "", ((int[][]) horizontalLine.get(i).get("position"))[0][0], ((int[][]) horizontalLine.get(i).get("position"))[0][1], linePaint);
                canvas.drawLine(((int[][]) horizontalLine.get(i).get("position"))[0][0], ((int[][]) horizontalLine.get(i).get("position"))[0][1], ((int[][]) horizontalLine.get(i).get("position"))[1][0],
                        ((int[][]) horizontalLine.get(i).get("position"))[1][1], linePaint);
                if (i == horizontalLine.size() - 1) {
                    // The last tick is redrawn to verticalCount * verticalSpacing, so it runs
                    // across all columns as a base line; for example, 7 items with spacing 60 end
                    // at x 420.
                    canvas.drawLine(((int[][]) horizontalLine.get(i).get("position"))[0][0], ((int[][]) horizontalLine.get(i).get("position"))[0][1], (verticalCount) * verticalSpacing, ((int[][]) horizontalLine.get(i).get("position"))[1][1], linePaint);
                }
            }

            for (int i = 0; i < verticalLine.size(); i++) {
                // True from index 8 onwards, which switches to the larger left shift.
                if (i + 2 >= 10) {
                    canvas.drawText(verticalLine.get(i).get("xItemName").toString(), ((int[][]) verticalLine.get(i).get("position"))[1][0] - xItemRight2, ((int[][]) verticalLine.get(i).get("position"))[1][1] + xItem0ffset, linePaint);
                } else {
                    canvas.drawText(verticalLine.get(i).get("xItemName").toString(), ((int[][]) verticalLine.get(i).get("position"))[1][0] - xItemRight1, ((int[][]) verticalLine.get(i).get("position"))[1][1] + xItem0ffset, linePaint);
                }
                canvas.drawLine(((int[][]) verticalLine.get(i).get("position"))[0][0], ((int[][]) verticalLine.get(i).get("position"))[0][1], ((int[][]) verticalLine.get(i).get("position"))[1][0],
                        ((int[][]) verticalLine.get(i).get("position"))[1][1], linePaint);
            }

            for (int i = 0; i < points.size(); i++) {
                canvas.drawPoint(points.get(i)[0], points.get(i)[1], pointPaint);
            }

            // Connects consecutive points in list order, so n points give n-1 segments, and the
            // row order of chartData sets the line's path.
            for (int i = 0; i < (points.size() - 1); i++) {
                canvas.drawLine(points.get(i)[0], points.get(i)[1], points.get(i + 1)[0], points.get(i + 1)[1], curvePaint);
            }
            super.onDraw(canvas);
        }


    }

    /**
     * Both arguments are ignored; the method only requests a redraw.
     */
    public void validateView(float xPos, float yPos) {
        invalidate();
    }


    /**
     * Builds the grid geometry from the label lists; the position fields are cumulative, so a
     * second call continues from where the last one stopped.
     */
    public void setHVItems(List<String> xItems, List<String> yItems, Context context, int itemHeight, int spacing) {
        this.xItems = xItems;
        this.yItems = yItems;
        horizontalCount = this.yItems.size();
        verticalCount = this.xItems.size();
        verticalSpacing = spacing;
        // Computed before the loop from the current horizontalEndY; with 5 y items and itemHeight
        // 50, -14 + 250 = 236, which is the y of the last horizontal line, so vertical lines reach
        // the bottom line.
        verticalEndY = (horizontalCount) * itemHeight + horizontalEndY;
        for (int i = 0; i < horizontalCount; i++) {
            Map<String, Object> horizontalData = new HashMap<String, Object>();
            horizontalStartY += itemHeight;
            horizontalEndY += itemHeight;
            horizontalData.put("position", new int[][]{{horizontalStartX, horizontalStartY}, {horizontalEndX, horizontalEndY}});
            horizontalData.put("yItemName", yItems.get(i));
            horizontalLine.add(horizontalData);
        }
        for (int i = 0; i < verticalCount; i++) {
            Map<String, Object> verticalData = new HashMap<String, Object>();
            verticalStartX += spacing;
            verticalEndX += spacing;
            verticalData.put("position", new int[][]{{verticalStartX, verticalStartY}, {verticalEndX, verticalEndY}});
            // The first five characters are dropped, so every x item must have at least five
            // characters or substring throws; setChartData cuts "time" the same way before
            // matching.
            verticalData.put("xItemName", xItems.get(i).substring(5));
            verticalLine.add(verticalData);
        }
        invalidate();
    }

    /**
     * Appends to the points already held, so calling it again adds a second set of points instead
     * of replacing the first.
     */
    public void setChartData(List<Map<String, String>> chartData) {
        for (int i = 0; i < chartData.size(); i++) {
            int[] point = new int[2];
            for (int j = 0; j < horizontalLine.size(); j++) {
                // When no label matches, the coordinate stays 0; when several match, the last one
                // wins.
                if (chartData.get(i).get("level").equals(horizontalLine.get(j).get("yItemName").toString())) {
                    // Uses the end y of the line, which equals its start y.
                    point[1] = ((int[][]) horizontalLine.get(j).get("position"))[1][1];
                }
            }
            for (int j = 0; j < verticalLine.size(); j++) {
                if (chartData.get(i).get("time").substring(5).equals(verticalLine.get(j).get("xItemName").toString())) {
                    // Takes the x of the matching vertical line, so a point sits exactly on its
                    // column.
                    point[0] = ((int[][]) verticalLine.get(j).get("position"))[0][0];
                }
            }
            points.add(point);
        }
        invalidate();
    }

}
