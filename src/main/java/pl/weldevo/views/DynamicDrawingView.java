/*
 * A base View that compares the canvas size on each draw and calls onCanvasSizeChanged before
 * drawing when the size changes. It skips drawing while a size change has left either dimension at
 * zero. Subclasses supply runtime setup, resize handling and content, and the layout editor gets
 * separate optional hooks.
 */
package pl.weldevo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class DynamicDrawingView extends View {

    private float canvasWidth;
    private float canvasHeight;
    private boolean sizeInvalid;

    public DynamicDrawingView(Context context) {
        super(context);
        if (!isInEditMode()) {
            // initRuntime runs from this superclass constructor, so subclass field initializers
            // have not run yet when it executes.
            initRuntime(null);
        } else {
            initEditor(null);
        }
    }

    public DynamicDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initRuntime(attrs);
        } else {
            initEditor(attrs);
        }
    }

    /**
     * Example: a 0x0 canvas marks the size invalid and nothing is drawn; a later 300x200 canvas
     * stores the new size, clears the flag and calls onCanvasSizeChanged before this draw's
     * content.
     */
    private void updateCanvasSize(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (width != canvasWidth || height != canvasHeight) {
            canvasWidth = width;
            canvasHeight = height;
            if (canvasWidth > 0 && canvasHeight > 0) {
                sizeInvalid = false;
                onCanvasSizeChanged();
            } else {
                sizeInvalid = true;
            }
        }
    }

    protected abstract void initRuntime(AttributeSet attrs);

    protected void initEditor(AttributeSet attrs) {

    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateCanvasSize(canvas);
        // While the last size change left a zero dimension, neither drawing hook runs.
        if (!sizeInvalid) {
            if (!isInEditMode()) {
                drawContent(canvas);
            } else {
                drawEditorPreview(canvas);
            }
        }
    }

    protected abstract void onCanvasSizeChanged();

    protected abstract void drawContent(Canvas canvas);

    protected void drawEditorPreview(Canvas canvas) {
    }
}
