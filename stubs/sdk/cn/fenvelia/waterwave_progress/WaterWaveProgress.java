/*
 * Stand-in for the water-wave progress view library (not served by any registry): a ring whose arc shows
 * the progress, around a circle filled with water up to the wave progress. Attributes come from the
 * library's R (cn.fenvelia.waterwave_progress.R) kept in src/main/java.
 */
package cn.fenvelia.waterwave_progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** @描述: 环形进度 + 水位进度 */
public class WaterWaveProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private final Path mCirclePath = new Path();
    private final Path mWavePath = new Path();

    private float mRingWidth;
    private float mProgress2WaterWidth;
    private int mRingColor;
    private int mRingBgColor;
    private int mWaterColor;
    private int mWaterBgColor;
    private boolean mShowProgress;
    private int mProgress;
    private float mWaveProgress;
    private int mMaxProgress;

    private OnWaterWaveListener mOnWaterWaveListener;

    public interface OnWaterWaveListener {
        void onWaterWaveClick();
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterWaveProgress);
        mRingWidth = a.getDimension(R.styleable.WaterWaveProgress_progressWidth, 3 * density);
        mRingColor = a.getColor(R.styleable.WaterWaveProgress_progressColor, 0xFF4AB5E7);
        mRingBgColor = a.getColor(R.styleable.WaterWaveProgress_progressBgColor, 0xFFE0E0E0);
        mWaterColor = a.getColor(R.styleable.WaterWaveProgress_waterWaveColor, 0x994AB5E7);
        mWaterBgColor = a.getColor(R.styleable.WaterWaveProgress_waterWaveBgColor, Color.TRANSPARENT);
        mProgress2WaterWidth = a.getDimension(R.styleable.WaterWaveProgress_progress2WaterWidth, 2 * density);
        mShowProgress = a.getBoolean(R.styleable.WaterWaveProgress_showProgress, true);
        mProgress = a.getInteger(R.styleable.WaterWaveProgress_progress, 0);
        mWaveProgress = a.getFloat(R.styleable.WaterWaveProgress_waveProgress, 0);
        mMaxProgress = a.getInteger(R.styleable.WaterWaveProgress_maxProgress, 100);
        a.recycle();

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mWaterPaint.setStyle(Paint.Style.FILL);
    }

    /** 环形颜色 */
    public void setmRingColor(int color) {
        mRingColor = color;
        invalidate();
    }

    /** 环形进度 */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /** 水位进度 */
    public void setWaveProgress(float waveProgress) {
        mWaveProgress = waveProgress;
        invalidate();
    }

    /** 水的颜色 */
    public void setWaterColor(int color) {
        mWaterColor = color;
        invalidate();
    }

    public void setOnWaterWaveListener(OnWaterWaveListener listener) {
        mOnWaterWaveListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnWaterWaveListener.onWaterWaveClick();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float ringRadius = Math.min(width, height) / 2 - mRingWidth / 2;
        if (ringRadius <= 0) {
            return;
        }

        // 环形
        if (mShowProgress) {
            mRingRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            mRingPaint.setStrokeWidth(mRingWidth);
            mRingPaint.setColor(mRingBgColor);
            canvas.drawArc(mRingRect, 0, 360, false, mRingPaint);
            mRingPaint.setColor(mRingColor);
            canvas.drawArc(mRingRect, -90, 360 * fraction(mProgress), false, mRingPaint);
        }

        // 水
        float waterRadius = ringRadius - mRingWidth / 2 - mProgress2WaterWidth;
        if (waterRadius <= 0) {
            return;
        }
        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, waterRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCirclePath);
        mWaterPaint.setColor(mWaterBgColor);
        canvas.drawCircle(cx, cy, waterRadius, mWaterPaint);

        float level = fraction(mWaveProgress);
        if (level > 0) {
            float left = cx - waterRadius;
            float right = cx + waterRadius;
            float bottom = cy + waterRadius;
            float surface = bottom - 2 * waterRadius * level;
            float amplitude = level < 1 ? waterRadius / 12 : 0;
            mWavePath.reset();
            mWavePath.moveTo(left, bottom);
            mWavePath.lineTo(left, surface);
            for (float x = left; x <= right; x += 2) {
                mWavePath.lineTo(x, surface + amplitude * (float) Math.sin((x - left) / waterRadius * Math.PI * 2));
            }
            mWavePath.lineTo(right, surface);
            mWavePath.lineTo(right, bottom);
            mWavePath.close();
            mWaterPaint.setColor(mWaterColor);
            canvas.drawPath(mWavePath, mWaterPaint);
        }
        canvas.restore();
    }

    /** 进度占最大值的比例，0 到 1 之间 */
    private float fraction(float progress) {
        if (mMaxProgress <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, progress / mMaxProgress));
    }
}
