// Stand-in for the PlainPie widget (not served): a pie showing a percentage as a coloured sector, with a centre disc and text.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Each onDraw recomputes the largest centred square and fills it as a disc. It then sweeps a
 * sector clockwise from twelve o'clock for the percentage, covers the middle with the inner disc
 * and centres the text. The setters only store a value and redraw.
 */
public class PieView extends View {
    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint percentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int pieInnerPadding;
    private float percentageTextSize;
    private int percentage;
    private String innerText;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainPaint.setColor(Color.LTGRAY);
        percentagePaint.setColor(Color.BLUE);
        innerPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pieInnerPadding = (int) (10 * getResources().getDisplayMetrics().density);
        setPercentageTextSize(16);
    }

    public int getInnerBackgroundColor() {
        return innerPaint.getColor();
    }

    public void setInnerBackgroundColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    public int getMainBackgroundColor() {
        return mainPaint.getColor();
    }

    public void setMainBackgroundColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    public int getPercentageBackgroundColor() {
        return percentagePaint.getColor();
    }

    public void setPercentageBackgroundColor(int color) {
        percentagePaint.setColor(color);
        invalidate();
    }

    public int getPieInnerPadding() {
        return pieInnerPadding;
    }

    /** The width of the ring left between the pie's edge and the centre disc, in pixels. */
    public void setPieInnerPadding(int padding) {
        this.pieInnerPadding = padding;
        invalidate();
    }

    public float getPercentageTextSize() {
        return percentageTextSize;
    }

    /** The size of the centre text, in sp. */
    public void setPercentageTextSize(float size) {
        this.percentageTextSize = size;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    /** The centre text; until it is set the centre shows the percentage. */
    public void setInnerText(String text) {
        this.innerText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, mainPaint);
        // The sweep clamps the percentage to 0–100 first: 25 gives 90 degrees, 150 a full circle
        // and -5 nothing.
        canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(percentage, 100)) / 100, true, percentagePaint);
        bounds.inset(pieInnerPadding, pieInnerPadding);
        if (bounds.width() > 0) {
            canvas.drawOval(bounds, innerPaint);
        }
        String text = innerText != null ? innerText : percentage + "%";
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }
}
