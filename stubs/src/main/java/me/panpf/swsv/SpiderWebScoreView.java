// Stand-in for the spider-web-score-view library's chart (not served): a web of nested polygons with the scores drawn as a filled polygon over it.
package me.panpf.swsv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SpiderWebScoreView extends View {
    private int angleCount;
    private int hierarchyCount;
    private float maxScore;
    private boolean disableScoreStroke;
    private float[] scores = new float[0];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scoreStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SpiderWebScoreView(Context context) {
        this(context, null);
    }

    public SpiderWebScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpiderWebScoreView);
        angleCount = a.getInt(R.styleable.SpiderWebScoreView_angleCount, 5);
        hierarchyCount = a.getInt(R.styleable.SpiderWebScoreView_hierarchyCount, 5);
        maxScore = a.getFloat(R.styleable.SpiderWebScoreView_maxScore, 10f);
        disableScoreStroke = a.getBoolean(R.styleable.SpiderWebScoreView_disableScoreStroke, false);
        linePaint.setColor(a.getColor(R.styleable.SpiderWebScoreView_lineColor, Color.parseColor("#BDBDBD")));
        linePaint.setStrokeWidth(a.getDimension(R.styleable.SpiderWebScoreView_lineWidth, density));
        scorePaint.setColor(a.getColor(R.styleable.SpiderWebScoreView_scoreColor, Color.parseColor("#8042A5F5")));
        scoreStrokePaint.setColor(a.getColor(R.styleable.SpiderWebScoreView_scoreStrokeColor, Color.parseColor("#1E88E5")));
        scoreStrokePaint.setStrokeWidth(a.getDimension(R.styleable.SpiderWebScoreView_scoreStrokeWidth, density));
        a.recycle();
        linePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStyle(Paint.Style.FILL);
        scoreStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the score that fills the web and one score per corner; the web gets as many corners as scores. */
    public void setScores(float maxScore, float... scores) {
        this.maxScore = maxScore;
        this.scores = scores.clone();
        if (scores.length >= 3) {
            angleCount = scores.length;
        }
        invalidate();
    }

    public float[] getScores() {
        return scores.clone();
    }

    public float getMaxScore() {
        return maxScore;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0 || angleCount < 3) {
            return;
        }
        for (int level = 1; level <= hierarchyCount; level++) {
            polygon(cx, cy, radius * level / hierarchyCount, null);
            canvas.drawPath(path, linePaint);
        }
        for (int i = 0; i < angleCount; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), linePaint);
        }
        if (scores.length == 0 || maxScore <= 0) {
            return;
        }
        polygon(cx, cy, radius, scores);
        canvas.drawPath(path, scorePaint);
        if (!disableScoreStroke) {
            canvas.drawPath(path, scoreStrokePaint);
        }
    }

    /** Corner i of the web points at angle -90° + i * 360° / corners, the first straight up. */
    private double angle(int i) {
        return Math.toRadians(-90 + 360.0 * i / angleCount);
    }

    private float x(float cx, float r, int i) {
        return (float) (cx + r * Math.cos(angle(i)));
    }

    private float y(float cy, float r, int i) {
        return (float) (cy + r * Math.sin(angle(i)));
    }

    private void polygon(float cx, float cy, float radius, float[] values) {
        path.reset();
        for (int i = 0; i < angleCount; i++) {
            float r = radius;
            if (values != null) {
                float score = i < values.length ? values[i] : 0;
                r = radius * Math.max(0, Math.min(score, maxScore)) / maxScore;
            }
            if (i == 0) {
                path.moveTo(x(cx, r, i), y(cy, r, i));
            } else {
                path.lineTo(x(cx, r, i), y(cy, r, i));
            }
        }
        path.close();
    }
}
