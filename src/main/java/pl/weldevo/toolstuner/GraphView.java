/*
 * Draws a horizontal tuning gauge and keeps it in step with tuner callbacks. The tuner pushes
 * readings through onFrequencyChanged and a new target range through onTargetNoteChanged; each
 * stores its values and calls invalidate, and onDraw then redraws the whole gauge from those
 * fields. The first draw sizes the text and builds the two shared paints, so the drawing helpers
 * depend on drawGraph having run first. When the reading is outside the range, a blinking arrow is
 * drawn and the view keeps scheduling its own redraws until a draw finds the reading back in
 * range.
 */
package pl.weldevo.toolstuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import pl.weldevo.toolstuner.tuner.Const;
import pl.weldevo.toolstuner.tuning.DisplayListener;
import pl.weldevo.toolstuner.util.PitchMath;
import pl.weldevo.toolstuner.serialized.Note;

public class GraphView extends View implements DisplayListener {
    /**
     * Blink phase of the out-of-range arrow; it persists across frames and flips at most once per
     * 100 ms in drawArrow.
     */
    private boolean blinkOn;
    /**
     * Created on the first draw and reused afterwards; every temporary change to their text size
     * or colour is undone within the same frame, so each frame starts from the same paint state.
     */
    private Paint redPaint;
    private Paint greenPaint;
    private float canvasWidth;
    private float canvasHeight;
    /**
     * Defaults shown until the first callbacks arrive; the marker position maps frequency linearly
     * between the lower and upper bound.
     */
    private double frequency = 82.4;
    private double lowerBoundFrequency = 80.1;
    private double targetFrequency = 82.4;
    private double upperBoundFrequency = 84.8;
    private String targetNoteName = "A4";
    /**
     * Set by drawArrow and cleared for an in-range reading; drawGraph reads it at the end to
     * decide whether to post another redraw.
     */
    private boolean arrowVisible;
    private boolean firstDraw = true;
    /**
     * Initial sizes only; both are overwritten on the first draw from the canvas width.
     */
    private float labelTextSize = 15f;
    private float centsLabelTextSize = 5f;
    /**
     * Two separate clocks: lastRedrawTime throttles self-posted redraws, lastBlinkToggleTime
     * throttles the arrow colour flip.
     */
    private long lastRedrawTime;
    private long lastBlinkToggleTime;

    public GraphView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Canvas size is read before the one-time setup because the text sizing there is derived from
     * canvasWidth.
     */
    private void drawGraph(Canvas canvas) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // Text sizes are computed once, from the first canvas width; later size changes move the
        // positions but keep those text sizes.
        if (firstDraw) {
            updateLabelTextSize();
            updateCentsLabelTextSize();

            firstDraw = false;
            redPaint = new Paint();
            redPaint.setColor(Color.RED);
            redPaint.setStrokeWidth(3);
            redPaint.setTextSize(labelTextSize);
            redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            greenPaint = new Paint();
            greenPaint.setColor(Color.parseColor("#ff71e908"));
            greenPaint.setStrokeWidth(3);
            greenPaint.setTextSize(labelTextSize);
            greenPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        }

        String lowerHz = PitchMath.formatHz(lowerBoundFrequency);
        String upperHz = PitchMath.formatHz(upperBoundFrequency);
        String middleHz = PitchMath.formatHz(targetFrequency);
        float textHeight = 0.27f * canvasHeight;
        float noteHeight = 0.82f * canvasHeight;
        // The width is split into six slots of rectDeltaX; lower, target and upper marks sit at
        // slots 1, 3 and 5, and each label starts half a slot to the left of its mark. For a 600
        // px width, rectDeltaX is 100 and the labels start at x 50, 250 and 450.
        float rectDeltaX = canvasWidth / 6;

        float lowerHzX = rectDeltaX - canvasWidth / 12;
        float middleHzX = 3 * rectDeltaX - canvasWidth / 12;
        float upperHzX = 5 * rectDeltaX - canvasWidth / 12;
        // Names of two or more characters shift further left: at width 600 the name starts at 265
        // for "A4" and at 282.5 for a one-letter name.
        float noteX = 3 * rectDeltaX - canvasWidth / 12 * (this.targetNoteName.length() >= 2 ? 0.70f : 0.35f);

        canvas.drawText(lowerHz, lowerHzX, textHeight, redPaint);       //lower hz x
        canvas.drawText(middleHz, middleHzX, textHeight, greenPaint);   //middle hz x

        canvas.drawText(upperHz, upperHzX, textHeight, redPaint);       //upper hz x

        canvas.drawLine(0, canvasHeight / 2, canvasWidth, canvasHeight / 2, redPaint);

        // Tick spacing is a tenth of a slot, so each half of the scale gets about 19 ticks; at
        // width 600 they fall every 10 px from 110 to 290.
        float marginWidth = 4 * rectDeltaX / 40;

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setTextSize(labelTextSize);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int index = 0;
        for (float x = rectDeltaX + marginWidth; x < 3 * rectDeltaX; x += marginWidth) {
            // The red channel falls as 255 - 12 * index while green rises as 12 * index, so the
            // ticks shade from red at the lower bound toward green at the centre.
            linePaint.setColor(Color.rgb(255 - 12 * index, 12 * index, 0));
            index++;

            // The tenth tick falls at 2 * rectDeltaX, midway between the bound and the target, and
            // is drawn twice as tall.
            if (index == 10) {
                canvas.drawLine(x, canvasHeight / 2 - canvasHeight / 9, x, canvasHeight / 2 + canvasHeight / 9, linePaint);
            } else {
                canvas.drawLine(x, canvasHeight / 2 - canvasHeight / 18, x, canvasHeight / 2 + canvasHeight / 18, linePaint);
            }
        }

        index = 0;
        for (float x = 3 * rectDeltaX + marginWidth; x < 5 * rectDeltaX; x += marginWidth) {
            // Mirrored gradient: green at the centre fading to red toward the upper bound.
            linePaint.setColor(Color.rgb(12 * index, 255 - 12 * index, 0));
            index++;

            if (index == 10) {
                canvas.drawLine(x, canvasHeight / 2 - canvasHeight / 9, x, canvasHeight / 2 + canvasHeight / 9, linePaint);
            } else {
                canvas.drawLine(x, canvasHeight / 2 - canvasHeight / 18, x, canvasHeight / 2 + canvasHeight / 18, linePaint);
            }
        }

        canvas.drawLine(rectDeltaX, canvasHeight / 2 - canvasHeight / 6, rectDeltaX, canvasHeight / 2 + canvasHeight / 6, redPaint);
        canvas.drawLine(3 * rectDeltaX, canvasHeight / 2 - canvasHeight / 6, 3 * rectDeltaX, canvasHeight / 2 + canvasHeight / 6, greenPaint);
        canvas.drawLine(5 * rectDeltaX, canvasHeight / 2 - canvasHeight / 6, 5 * rectDeltaX, canvasHeight / 2 + canvasHeight / 6, redPaint);
        // The note name uses 1.5 times the label size; the size is put back because greenPaint
        // draws the middle Hz label on the next frame.
        greenPaint.setTextSize(labelTextSize * 1.5f);
        canvas.drawText(targetNoteName, noteX, noteHeight, greenPaint);
        greenPaint.setTextSize(labelTextSize);

        // redPaint is shrunk for the cents labels and restored after them, since the next frame's
        // Hz labels reuse it.
        redPaint.setTextSize(centsLabelTextSize);

        canvas.drawText("-50 cents", rectDeltaX / 2 - canvasWidth / 14, canvasHeight / 2 - canvasHeight / 8, redPaint);
        canvas.drawText("+50 cents", 5 * rectDeltaX + rectDeltaX / 2 - canvasWidth / 14, canvasHeight / 2 - canvasHeight / 8, redPaint);

        redPaint.setTextSize(labelTextSize);
        // Maps frequency from [lower, upper] onto [rectDeltaX, canvasWidth - rectDeltaX], then
        // adds 4.5 px. For width 600, bounds 80.1 and 84.8 and frequency 82.4: 400 * 2.3 / 4.7 ≈
        // 195.7, plus 104.5 gives about 300.2, next to the centre line.
        double arrowX = (((canvasWidth - (2 * rectDeltaX)) * (frequency - lowerBoundFrequency)) / (upperBoundFrequency - lowerBoundFrequency)) + rectDeltaX + 4.5;

        if (frequency >= lowerBoundFrequency && frequency <= upperBoundFrequency) {
            drawCenterMarker(canvas, (float) arrowX, 0.465f * canvasHeight, canvasHeight / 6);
            // Clearing the flag here ends the self-posted redraw loop once the reading is back in
            // range.
            this.arrowVisible = false;
        } else if (frequency < lowerBoundFrequency) {
            // Below range, the arrow sits near the left edge and points left; above range, it sits
            // near the right edge and points right.
            drawArrow(canvas, 0 + rectDeltaX / 6, 0.6f * canvasHeight, canvasHeight / 8, true);
        } else {
            drawArrow(canvas, canvasWidth - rectDeltaX / 6, 0.6f * canvasHeight, canvasHeight / 8, false);
        }

        // While an arrow is shown, another redraw is posted 100 ms ahead so it keeps blinking
        // without new readings; the 50 ms check stops frequent draws from stacking extra posts.
        if (arrowVisible && (System.currentTimeMillis() - lastRedrawTime) > 50) {
            lastRedrawTime = System.currentTimeMillis();
            postInvalidateDelayed(100);
        }
    }

    private void updateLabelTextSize() {
        // Fits the sample Hz text to one slot width, for example 100 px on a 600 px canvas.
        labelTextSize = measureFittingTextSize("123.5", (int) (canvasWidth / 6));
    }


    private void updateCentsLabelTextSize() {
        // Fits the cents label to a seventh of the width.
        centsLabelTextSize = measureFittingTextSize("+50 cents", (int) (canvasWidth / 7));
    }

    // Smallest integer text size at which the text is at least minWidth wide.
    private int measureFittingTextSize(String text, float minWidth) {
        Paint paint = new Paint();
        // The size starts at 1 and grows by one per pass; the do-while always runs once, so a
        // width of zero, as before layout, yields 1.
        int sampleTextSize = 0;

        do {
            sampleTextSize++;
            paint.setTextSize(sampleTextSize);
        } while (paint.measureText(text) < minWidth);

        return sampleTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGraph(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onFrequencyChanged(double frequency) {
        // The guard tests the stored target, not the new reading, so readings outside the bounds
        // are accepted while the current target lies within Const's limits; such readings are what
        // bring up the arrow.
        if (Const.MIN_FREQUENCY_IN_HZ <= this.targetFrequency && this.targetFrequency <= Const.MAX_FREQUENCY_IN_HZ) {
            this.frequency = frequency;
            invalidate();
        }
    }

    @Override
    public void onTargetNoteChanged(double lowerBoundFrequency, double targetFrequency, double upperBoundFrequency, String targetNoteName, Note targetNote) {
        // A target outside Const's limits is ignored, leaving the previous range and name on
        // screen.
        if (Const.MIN_FREQUENCY_IN_HZ <= targetFrequency && targetFrequency <= Const.MAX_FREQUENCY_IN_HZ) {
            this.lowerBoundFrequency = lowerBoundFrequency;
            this.targetFrequency = targetFrequency;
            this.upperBoundFrequency = upperBoundFrequency;
            this.targetNoteName = targetNoteName;
            invalidate();
        }
    }

    private void drawArrow(Canvas canvas, float x, float y, float width, boolean arrowPointedLeft) {
        // Direction 1 puts the base to the right of the tip, so the arrow points left, and -1
        // mirrors it; the base spans y ± width / 3.
        int arrowDirection = arrowPointedLeft ? 1 : -1;
        Path myPath = new Path();
        myPath.setFillType(Path.FillType.EVEN_ODD);
        myPath.moveTo(x, y);
        myPath.lineTo(x + (width * arrowDirection), y - (width) / 3);
        myPath.lineTo(x + (width * arrowDirection), y + (width / 3));
        myPath.lineTo(x, y);
        myPath.close();

        // Marks the arrow as shown so drawGraph posts the next blink frame.
        arrowVisible = true;
        // The colour flips at most every 100 ms, however often frames arrive.
        if (System.currentTimeMillis() - lastBlinkToggleTime > 100) {
            lastBlinkToggleTime = System.currentTimeMillis();
            blinkOn = !blinkOn;
            if (blinkOn) {
                redPaint.setColor(Color.WHITE);
            } else {
                redPaint.setColor(Color.RED);
            }
        }
        canvas.drawPath(myPath, redPaint);
        // Reset so the rest of this frame and the next one draw in red, not white.
        redPaint.setColor(Color.RED);
    }

    /**
     * Upward triangle with its apex at (x, y) and a base width / 3 to either side at y + width;
     * called with y at 0.465 of the height, so the apex is just above the middle line and the base
     * lies below it.
     */
    private void drawCenterMarker(Canvas canvas, float x, float y, float width) {
        Path myPath = new Path();
        myPath.setFillType(Path.FillType.EVEN_ODD);
        myPath.moveTo(x, y);
        myPath.lineTo(x - width / 3, y + width);
        myPath.lineTo(x + width / 3, y + width);
        myPath.lineTo(x, y);
        myPath.close();

        canvas.drawPath(myPath, greenPaint);
    }

    /**
     * Clears the blink state; a redraw already posted still runs, and the next draw with an
     * out-of-range reading sets the flag again.
     */
    public void setBlinkingOff() {
        blinkOn = false;
        arrowVisible = false;
    }
}
