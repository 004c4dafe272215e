// Stand-in for MPAndroidChart (not served): a view that draws the lines of the data sets given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    // An axis, the legend or the description. This chart draws none of them, nor takes touch
    // input, so turning them off leaves nothing to do.
    public static class Component {
        public void setEnabled(boolean enabled) {
        }
    }

    private final Component component = new Component();
    private LineData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Component getAxisRight() {
        return component;
    }

    public Component getAxisLeft() {
        return component;
    }

    public Component getXAxis() {
        return component;
    }

    public Component getLegend() {
        return component;
    }

    public Component getDescription() {
        return component;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    // All sets share one scale: the entries' range fills the view, less room for lines and
    // circles.
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float pad = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
            float radius = set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0;
            pad = Math.max(pad, (set.getLineWidth() / 2 + radius) * density);
        }
        // A range of one value is drawn in the middle.
        float sx = maxX > minX ? (getWidth() - 2 * pad) / (maxX - minX) : 0;
        float sy = maxY > minY ? (getHeight() - 2 * pad) / (maxY - minY) : 0;
        float left = maxX > minX ? pad : getWidth() / 2f;
        float bottom = maxY > minY ? getHeight() - pad : getHeight() / 2f;
        for (LineDataSet set : data.getDataSets()) {
            int n = set.getEntries().size();
            float[] xs = new float[n];
            float[] ys = new float[n];
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntries().get(i);
                xs[i] = left + (e.getX() - minX) * sx;
                ys[i] = bottom - (e.getY() - minY) * sy;
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (xs[i - 1] + xs[i]) / 2;
                    path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], set.getCircleRadius() * density, paint);
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(xs[i], ys[i], set.getCircleHoleRadius() * density, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    // Written with String.valueOf, so 3f shows as 3.0, while the library formats
                    // values through a value formatter.
                    String value = String.valueOf(set.getEntries().get(i).getY());
                    canvas.drawText(value, xs[i], ys[i] - pad, paint);
                }
            }
        }
    }
}
