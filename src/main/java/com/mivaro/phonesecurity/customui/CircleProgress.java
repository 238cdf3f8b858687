package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.LinkedList;

public class CircleProgress extends SuperView implements java.lang.Runnable {
	
	private boolean increasing = false;
	private boolean running = true;

	private int measuredWidth = 0;
	private int measuredHeight = 0;
	private int centerX = -1;
	private int centerY = -1;

	/**
	 * 圆环、加载图片数组
	 * 圆环随百分比改变而 0~60 为绿色，60~80为橙色，80~100为红色；
	 * 数组索引为0，则为绿色；索引为1，则为橙色；索引为2，则为红色
	 */
	private Bitmap[] loadingFrames;
	private Bitmap[] ringFrames;
	private Bitmap backgroundBitmap;
	private Bitmap lightBitmap;
	
	private int rotation = 0;
	private int currentPercent = -1;
	private int lastPercent = -1;
	private Paint paint = null;
	private int targetPercent;
	private boolean showingCleaning = false;
	private LinkedList messageQueue;
	private Thread workerThread;

	private Boolean loadingReady = Boolean.valueOf(false);
	private int percentTextSize;
	private int cleaningTextSize;
	private int smallTextSize;
	private String cleaningText;
	private int frameIndex = 0; // 颜色索引
	Handler handler = new CircleProgressHandler(this);
	private Context viewContext;

	public CircleProgress(Context context) {
		super(context);
		this.viewContext = context;
	}

	public CircleProgress(Context context, AttributeSet attributeSet) {
	      super(context, attributeSet);
	      this.viewContext = context;
	}

	/**
	 * 将绘制命令加入消息队列，由工作线程取出处理
	 */
	private void enqueue(int startIndex, int endIndex) {
		IntRange range = new IntRange();
		range.start = startIndex;
		range.end = endIndex;
		// 进队不重复
		if (range.start == 1) {
			boolean isContains = this.messageQueue.contains(range);
			if (isContains) {
				return;
			}
		}
		
		synchronized (this.messageQueue) {
			messageQueue.add(range);
			messageQueue.notifyAll();
		}
		return;
	}

	private static void recycleBitmap(Bitmap bit) {
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
		}
	}

	private static void recycleBitmaps(Bitmap[] bits) {
		if (bits == null || bits.length == 0)
			return;
		for (Bitmap bit : bits) {
			recycleBitmap(bit);
		}
	}

	/**
	 * @param percent 百分比
	 * @return 百分比对应的颜色索引
	 */
	private static int levelOf(int percent) {
		if (percent <= 60) {
			return 0;
		} else if (percent <= 80) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 切换为清理中动画
	 */
	public final void initGestures() {
		this.showingCleaning = true;
	}

	/**
	 * 设置目标百分比并更新颜色索引
	 */
	public final void setPercent(int percent) {
		this.showingCleaning = false;
		targetPercent = percent;
		if (this.currentPercent <= 0)
			this.currentPercent = targetPercent;
		this.frameIndex = levelOf(targetPercent);

	}

	/*
	 * 停止工作线程并回收bitmap
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.currentPercent = -1;
		this.lastPercent = -1;
		this.showingCleaning = false;
		this.running = false;
		// 回收bitmap内存
		this.handler.removeCallbacks(workerThread);
		recycleBitmaps(this.loadingFrames);
		recycleBitmaps(this.ringFrames);
		recycleBitmap(this.backgroundBitmap);
		recycleBitmap(this.lightBitmap);
	}

	protected void onDraw(Canvas canvas) {
		this.paint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		/**
		 * 背景
		 */
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, centerX, centerY, paint);
		}
		
		/**
		 * 圆环
		 */
		if (ringFrames[frameIndex] != null) {
			Bitmap bitmap = ringFrames[frameIndex];
			Matrix matrix = canvas.getMatrix();
			matrix.postRotate(rotation, bitmap.getWidth() / 2.0F,
					bitmap.getHeight() / 2.0F);
			matrix.postTranslate(centerX, centerY);
			canvas.drawBitmap(ringFrames[this.frameIndex], matrix, paint);
		}
		
		/**
		 * loading，按百分比裁剪高度
		 */
		if (loadingFrames[frameIndex] != null) {
			
				Bitmap bitmap = loadingFrames[frameIndex];
				float t = (float) (0.57 * (100.0f - currentPercent) / 100
						+ 0.215);
				Rect src = new Rect();
				src.left = 0;
				src.top = (int) (0 + t * bitmap.getHeight());
				src.right = bitmap.getWidth() + 0;
				src.bottom = bitmap.getHeight() + 0;

				RectF dest = new RectF();
				dest.left = centerX;
				dest.top = centerY + t * bitmap.getHeight();
				dest.right = centerX + bitmap.getWidth();
				dest.bottom = centerY + bitmap.getHeight();
				
				canvas.drawBitmap(bitmap, src, dest, paint);
			}
		
		/**
		 *  高光，绘制在loading之后
		 */
		if (lightBitmap != null) {
			canvas.drawBitmap(lightBitmap, centerX, centerY, paint);
		}

		/**
		 *  百分比绘制
		 */
		if (!this.showingCleaning) {
			this.paint.setTextSize(this.percentTextSize);
			this.paint.setColor(-1);
			float textWidth = this.paint.measureText(String
					.valueOf(this.currentPercent) + "%") / 2.0F;
			canvas.drawText(String.valueOf(this.currentPercent) + "%",
					getWidth() / 2 - textWidth, getHeight() / 2
							+ this.percentTextSize / 2, this.paint);
			this.paint.setTextSize(this.smallTextSize);
		} else {
			this.paint.setTextSize(this.cleaningTextSize);
			this.paint.setColor(-1);
			float textWidth = this.paint
					.measureText(this.cleaningText) / 2.0F;
			canvas.drawText(this.cleaningText, getWidth() / 2 - textWidth,
					getHeight() / 2 + this.cleaningTextSize / 2, this.paint);
		}

		/**
		 * 请求下一帧动画
		 */
		enqueue(1, 0);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		this.measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(this.measuredWidth, this.measuredHeight);
		float f = SystemUtils.getScale();
		
		this.percentTextSize = (int) (60.0F * f);
		this.cleaningTextSize = (int) (50.0F * f);
  
		 if(this.viewContext != null) {
			 this.percentTextSize = this.viewContext.getResources().getDimensionPixelSize(R.dimen.text_percentage_size);
			 this.cleaningTextSize = this.viewContext.getResources().getDimensionPixelSize(R.dimen.text_cleaning_size);
		 }
       
		this.smallTextSize = (int) (26.0F * f);
		this.paint = new Paint();
		if ((this.workerThread == null) || (!this.workerThread.isAlive())) {
			// 创建消息队列
			this.messageQueue = new LinkedList();
			// 使用workerThread 一直等待消息队列
			this.workerThread = new Thread(this);
			this.workerThread.setPriority(1);
			this.workerThread.start();
		}
		this.cleaningText = getResources().getString(R.string.cleaning);
		
		/**
		 * 加载背景图片，已加载则计算其位置
		 */
		if (this.backgroundBitmap == null) {
			enqueue(4, 0);
		} else {
			centerX = (measuredWidth - backgroundBitmap.getWidth()) / 2;
			centerY = (measuredHeight - backgroundBitmap.getHeight()) / 2;
		}
		
		if(this.lightBitmap == null) {
			enqueue(5, 0);
		}
		
		/**
		 * 加载三种颜色的圆环
		 */
		if (this.ringFrames == null) {
			this.ringFrames = new Bitmap[3];
			enqueue(2, 0);
			enqueue(2, 1);
			enqueue(2, 2);
		}
		
		/**
		 * 加载三种颜色的loading
		 */
		if (this.loadingFrames == null) {
			this.loadingFrames = new Bitmap[3];
			enqueue(3, 0);
			enqueue(3, 1);
			enqueue(3, 2);
		}
	}

	/**
	 * 从消息队列取出命令并处理，处理完通过handler重绘
	 */
	public void run() {
		IntRange range = null;
		while (this.running) {
			range = null;
			synchronized (this.messageQueue) {
				if (!messageQueue.isEmpty()) { // 删除并且返回消息队列的头部
					range = (IntRange) messageQueue.removeFirst();
				} else {
					try {
						messageQueue.wait(200L);
					} catch (InterruptedException e) {
					}

				}
			}

			if (range != null) {
				float scale = SystemUtils.getScale();
				switch (range.start) {
				case 1: { // 画百分比
					if (!this.showingCleaning && currentPercent == targetPercent) {
						increasing = false;
					} else {
						if( !this.showingCleaning) {
							increasing = this.currentPercent <= this.targetPercent;
							if (Math.abs(this.targetPercent - this.currentPercent) <= 10) { // 相差不超过10时直接停在目标百分比
								this.currentPercent = this.targetPercent;
								this.frameIndex = levelOf(this.targetPercent);
								this.lastPercent = this.currentPercent;
								handler.removeMessages(0);
								handler.sendEmptyMessage(0);
								break;
							}
							this.currentPercent = increasing ? targetPercent - 10 : targetPercent + 10;
						} else { // 清理中，图片自转
							this.rotation += 5;
							this.frameIndex = 0;
						}

						this.currentPercent = increasing ? this.currentPercent + 5
								: this.currentPercent - 5;

						if (this.currentPercent > 100) { // 最大值检查
							this.increasing = false;
							this.currentPercent = 100;
						} else if (this.currentPercent < 0) { // 最小值检查
							this.currentPercent = 0;
							this.increasing = true;
						}
					}

					// 检测动画范围（0-360）
					this.rotation += 5;
					if (this.rotation >= 360) {
						this.rotation -= 360;
					}

					if (this.lastPercent != this.currentPercent) { // 百分比变化时50毫秒后重绘
						this.lastPercent = this.currentPercent;
						this.handler.removeMessages(0);
						this.handler.sendEmptyMessageDelayed(0, 50);

					} else { // 否则停留0.15秒后重绘
						this.handler.removeMessages(0);
						this.handler.sendEmptyMessageDelayed(0, 150);
					}
					continue;
				}

				/**
				 * 加载圆环图片
				 */
				case 2: {
					switch (range.end) {
					case 0: { // 绿色
						this.ringFrames[0] = loadScaledBitmap(R.drawable.gif_ring_green, scale, scale);
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
						break;
					}
					case 1: { // 橙色
						this.ringFrames[1] = loadScaledBitmap(
								R.drawable.gif_ring_orange, scale, scale);
						this.handler.removeMessages(0);
						this.handler.sendEmptyMessage(0);
						break;
					}
					case 2: { // 红色
						this.ringFrames[2] = loadScaledBitmap(
								R.drawable.gif_ring_red, scale, scale);
						this.handler.removeMessages(0);
						this.handler.sendEmptyMessage(0);
						break;
					}
					default:
						break;
					}
					break;
				}
				/**
				 * 加载loading图片
				 */
				case 3: {
					switch (range.end) {
					case 0: {// 绿色
						loadingFrames[0] = loadScaledBitmap(R.drawable.gif_loading_green, scale, scale);
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
						break;
					}
					case 1: {// 橙色
						loadingFrames[1] = loadScaledBitmap(R.drawable.gif_loading_orange, scale, scale);
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
						break;
					}
					case 2: {// 红色
						loadingFrames[2] = loadScaledBitmap(R.drawable.gif_loading_red, scale, scale);
						loadingReady = Boolean.valueOf(true);
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
						break;
					}
					default:
						break;
					}
					break;
				}

				/**
				 * 加载背景图片并计算其位置
				 */
				case 4: {
					this.backgroundBitmap = loadScaledBitmap(R.drawable.gif_bg, scale, scale);
					centerX = (measuredWidth - backgroundBitmap.getWidth()) / 2;
					centerY = (measuredHeight - backgroundBitmap.getHeight()) / 2;
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
					break;
				}
				
				case 5: {
					this.lightBitmap = loadScaledBitmap(R.drawable.gif_light, scale, scale);
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
					break;
				}
				default:
					continue;
				}
			}
		}
	}
}
