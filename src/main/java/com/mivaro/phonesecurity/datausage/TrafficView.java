package com.mivaro.phonesecurity.datausage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.phonesecurity.R;

/**
 * The Class TrafficView.
 */
public class TrafficView extends ImageView
{
	
	/** The startangle. */
    private int startangle = 135;
	
	/** The minangle. */
    private float minangle = 0.017857142857143f;
	
	/** The max angle. */
    private float maxAngle = 0.98214285714286f;
	
	/** The ringwidth. */
    private float ringwidth = 18;
	
	/** The radius. */
    private float radius = 189;
	
	/** The linecolor. */
    private final int linecolor = 0xffc9caca;
	
	/** The paint. */
    private Paint paint;
	
	/** The center x. */
    private int centerX;
	
	/** The center y. */
    private int centerY;
	
	/** The background. */
    private Bitmap background;
	
	/** The rate green. */
    private Bitmap rateGreen;
	
	/** The background f. */
    private Bitmap backgroundF;
	
	/** The backgroundf2. */
    private Bitmap backgroundf2;
	
	/** The data limit. */
    private int dataLimit;
	
	/** The month usage. */
    private long monthUsage;
	
	/** The ringsize. */
    public static float ringsize = 400f;
	
	/** The view width. */
    public int viewWidth;
	
	/** The view height. */
    public int viewHeight;

    /**
     * Instantiates a new traffic view.
     *
     * @param context the context
     */
    public TrafficView(final Context context) {
        super(context);
        initResources();
    }

    /**
     * Instantiates a new traffic view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public TrafficView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Instantiates a new traffic view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public TrafficView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    /**
     * Load bitmap.
     *
     * @param resId the res id
     * @return the bitmap
     */
    private Bitmap loadBitmap(final int resId)
    {
        return ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
    }

    /**
     * Inits the resources.
     */
    private void initResources()
    {
        paint = new Paint();
        background = loadBitmap(R.drawable.traffic_main_bottom);
        rateGreen = loadBitmap(R.drawable.traffic_main_bottom_green);
        backgroundF = loadBitmap(R.drawable.net_traffic_free_image);
        backgroundf2 = loadBitmap(R.drawable.net_traffic_free_image2);
        // ringsize is static, so the most recently created instance sets it for all of them.
        ringsize = getResources().getDimensionPixelSize(R.dimen.traffic_view_size);
    }

    /**
     * Sets the usage.
     *
     * @param dataLimit the data limit in MB
     * @param monthUsage the month usage in bytes
     */
    public final void setUsage(final int dataLimit, final long monthUsage)
    {
        this.dataLimit = dataLimit;
        this.monthUsage = monthUsage;
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        paint.setAntiAlias(true); // 抗锯齿
        // Reset on every draw, because the end-cap circles below leave the paint in FILL style.
        paint.setStyle(Paint.Style.STROKE);
        Rect dst = new Rect();
        // Centers a ringsize square in the view. viewWidth and viewHeight come from onMeasure and
        // are 0 until the first measure.
        dst.left = (int)(viewWidth/2 - ringsize/2);
        dst.top = (int)(viewHeight/2 - ringsize/2);
        dst.right = (int)(dst.left + ringsize);
        dst.bottom = (int)(dst.top + ringsize);

        canvas.drawBitmap(backgroundf2, null,dst, paint);
        float realUsage = monthUsage * 1.0f /1048576.0f;
        // Scales from a 400 px design. With ringsize 600, the radius is 283.5, the width is 27,
        // and r is 270.
        radius = (float) (189.0 * ringsize / 400);
        ringwidth = (float) (18f * ringsize / 400.0);
        // r is the stroke's center line, half a width inside radius, so the stroke stays within
        // radius.
        float r = radius - ringwidth / 2;

        // 0 or -1 means no limit, and then no arc is drawn.
        if(dataLimit!=0&&dataLimit!=-1){
            // 计算旋转角度
            float rate = realUsage / dataLimit;
            if (rate >= 1) {
                rate = 1;
            } else if (rate < 0) {
                rate = 0;
            }
            float left1 = viewWidth/2 - r;
            float top1 = viewHeight/2 - r;
            // Dividing by 1.414 approximates sin 45°. This gives the lower-left point where an arc
            // starting at 135° begins; circlex2 mirrors it to the lower right, where a 270° sweep
            // ends.
            float circlex1 = (float)((viewWidth/2) - (r/1.414));
            float circley1 = (float)((viewHeight/2) + (r/1.414));
            float circlex2 = (float)((viewWidth/2) + (r/1.414));
            // 绘制圆圈
            paint.setColor(linecolor);
            paint.setStrokeWidth(ringwidth + 0.5f);
            // Thresholds are about 0.0089 (minangle/2) and 0.0268 (minangle*1.5); below the first,
            // nothing is drawn. Both middle branches draw a 280*rate arc, at most 270°, plus a round cap at the
            // start.
            if (rate < minangle / 2) {
                // too little usage to draw
            	
            } else if(rate >=minangle / 2 && rate <= minangle * 1.5) {
            	canvas.drawArc(new RectF(left1, top1, left1 + r * 2,
                        top1 + r * 2), startangle, 280 * rate,
                        false, paint);
            	paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circlex1, circley1, ringwidth / 2, paint);
            }else if (rate > minangle * 1.5 && rate < maxAngle - minangle / 2) {
                canvas.drawArc(new RectF(left1, top1, left1 + r * 2,
                        top1 + r * 2), startangle, Math.min(280 * rate, 270),
                        false, paint);
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circlex1, circley1, ringwidth / 2, paint);
            } 
            else {
                // Near-full usage draws a fixed 270° arc with caps at both ends.
                canvas.drawArc(new RectF(left1, top1, left1 + r * 2,
                        top1 + r * 2), startangle, 270,
                        false, paint);
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(circlex1, circley1, ringwidth / 2, paint);
                canvas.drawCircle(circlex2, circley1, ringwidth / 2, paint);
            }
        }
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes, not the measured dimensions, to center the drawing.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }
}
