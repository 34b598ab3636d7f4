/*
 * Draws a row of faces, one square column for each entry of pointOrder, with the selected face
 * highlighted and its label drawn below. onSizeChanged builds the ShapeBuilder from the column
 * width, and onDraw draws nothing until that has happened. onMeasure makes each column square and
 * adds two text heights for the labels. onTouchEvent turns a release position into a column index
 * and stores it through setSelectedSmile, which triggers a redraw.
 */
package com.hsalf.smilerating;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.ui.shape.PathView;
import app.ui.shape.ResourceIds;

/**
 * A row of five faces, from Terrible (0) to Great (4), each with its mouth from PathView's shapes
 * and its label from the string-array names; a tap selects the face it lands on.
 */
public class SmileRating extends PathView {
    public String[] names;
    /**
     * -1 means no face is selected, so onDraw highlights none and getRating returns 0.
     */
    public int selectedSmile = -1;
    public ShapeBuilder shapeBuilder;
    public FloatEvaluator evaluator = new FloatEvaluator();
    public Path mouthPath = new Path();
    public Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint featurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        names = getResources().getStringArray(ResourceIds.names);
        featurePaint.setColor(Color.parseColor("#353431"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the labels follow the user's font-size setting; onMeasure and
        // onDraw both size the label area from this value.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        invalidate();
    }

    // The selected face as a rating from 1 (Terrible) to 5 (Great)
    public int getRating() {
        return selectedSmile + 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 500 with five entries in pointOrder gives 100-pixel faces, and a
        // 14-pixel text size adds 28, for a height of 128.
        setMeasuredDimension(width, width / pointOrder.length + (int) (textPaint.getTextSize() * 2));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        shapeBuilder = ShapeBuilder.create(0, w / pointOrder.length);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shapeBuilder == null) {
            return;
        }
        int size = shapeBuilder.size;
        for (int smile : pointOrder) {
            float offsetX = smile * size;
            float centerX = offsetX + size / 2.0f;
            boolean selected = smile == selectedSmile;
            facePaint.setColor(selected ? Color.parseColor("#FFD54F") : Color.parseColor("#BDBDBD"));
            canvas.drawCircle(centerX, size / 2.0f, size * 0.45f, facePaint);
            canvas.drawCircle(centerX - size * 0.15f, size * 0.4f, size * 0.05f, featurePaint);
            canvas.drawCircle(centerX + size * 0.15f, size * 0.4f, size * 0.05f, featurePaint);
            ShapeState mouth = shapeBuilder.getShape(smile);
            canvas.drawPath(interpolatePath(offsetX, 0.0f, mouthPath, mouth, mouth, evaluator), featurePaint);
            textPaint.setFakeBoldText(selected);
            textPaint.setColor(selected ? Color.BLACK : Color.GRAY);
            // The baseline sits 1.5 text heights below the face, inside the two text heights that
            // onMeasure added.
            canvas.drawText(names[smile], centerX, size + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Example: five columns across 500 pixels and a release at x 320 give 320*5/500 = 3.2,
            // cast to 3; the clamp keeps releases at or past either edge within 0 to length-1.
            int smile = (int) (event.getX() * pointOrder.length / getWidth());
            setSelectedSmile(Math.max(0, Math.min(pointOrder.length - 1, smile)));
        }
        // Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
        // view so that its ACTION_UP arrives.
        return true;
    }
}
