/*
 * TextView that also draws its text itself, line by line, from character ranges computed by a
 * TextWrapper, which lets it cut the text to a line limit and add an ellipsis and a suffix. Text
 * set through setEllipsizedText is wrapped during onMeasure for the available width, and the
 * result is cached for one width. The height comes from the wrapped line count. onDraw then reads
 * the lines of the same wrapper, so measuring must happen before drawing. One of two wrappers is
 * used throughout, chosen by useFirstLayout: an unlimited one with no ellipsis, or a limited one
 * that follows maxLineCount.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class EllipsizeText extends TextView
{
    private String text;
    /**
     * Holds the paint ascent, which is negative, so minus this value is the height above the
     * baseline; it is set in onMeasure and read in onDraw.
     */
    private int ascentOffset;
    /**
     * Maps a measure width to the resulting width including padding; it never holds more than one
     * entry.
     */
    private HashMap widthCache = new HashMap();
	private boolean useFirstLayout = false;
	private boolean suffixHighlighted = true;
	private boolean suffixAtEnd = false;
    /**
     * Line limit passed only to the limited wrapper; setMaxLines stores it without clearing the
     * width cache, so the new limit takes effect once the text or the measure width changes.
     */
    private int maxLineCount = -1;
    private String ellipsis = "...";
    private String suffix = "";
	private int highlightColor = Color.BLUE;
    private TextPaint textPaint;
    private TextWrapper unlimitedLayout = new TextWrapper();
    private TextWrapper limitedLayout = new TextWrapper();
	
    public EllipsizeText(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      textPaint = super.getPaint();
    }

    public EllipsizeText(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      textPaint = super.getPaint();
    }

    public EllipsizeText(Context context) {
      super(context);
      textPaint = super.getPaint();
      setDrawingCacheEnabled(true);
    }

    /**
     * Returns the width including padding and caches it for the last measure width. Wrapping runs only on a
     * cache miss. Example: padding 8+8 and wrapped width 100 caches 116.
     */
    private int measureTextWidth(int width)
    {
        int result = 0;
        if (widthCache.containsKey(width)) {
          result = ((Integer)widthCache.get(width)).intValue();
        } else {
          if (useFirstLayout) {
            // The unlimited wrapper gets no ellipsis or suffix and a limit of -1. Both wrappers
            // get the width minus padding, so 300 with padding 8+8 wraps at 284.
            result = unlimitedLayout.wrapText(text, null, null, -1, width - getPaddingLeft() - getPaddingRight(), textPaint);
          }
          else {
            result = limitedLayout.wrapText(text, ellipsis, suffix, maxLineCount, width - getPaddingLeft() - getPaddingRight(), textPaint);
          }
          widthCache.clear();
          widthCache.put(width, Integer.valueOf(getPaddingLeft() + result + getPaddingRight()));
          result += getPaddingLeft() + getPaddingRight();
          return result;
        }
        return result;
    }

    public final void setEllipsizedText(String newText)
    {
      // Setting the same text keeps the cached width, so the next measure does not wrap again.
      if (!TextUtils.equals(newText, text)) {
        widthCache.clear();
      }
      text = newText;
      // A new layout pass is needed because onMeasure does the wrapping that onDraw reads.
      requestLayout();
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
      super.onDraw(canvas);

      TextWrapper textWrapper = null;
      List lines = null;
      if (useFirstLayout) {
        textWrapper = unlimitedLayout;
        lines = unlimitedLayout.getLines();
      } else {
        textWrapper = limitedLayout;
        lines = limitedLayout.getLines();
      }

      float x = getPaddingLeft();

      // y is the first baseline: top padding plus the ascent height, so padding 4 and ascent -12
      // give 16.
      float y = -ascentOffset + getPaddingTop();
      for (int i = 0; i < lines.size(); i++) {
        // Each entry holds the first and last character index of a line; the last is inclusive,
        // hence the +1 when drawing.
        int[] lineOffset = (int[])lines.get(i);
        if (TextUtils.isEmpty(text)) {
          break;
        }
        // Drawing stops if a line reaches past the current text, as when the text changed after
        // the last wrap.
        if (lineOffset[1] + 1 > text.length()) {
          break;
        }
        canvas.drawText(text, lineOffset[0], lineOffset[1] + 1, x, y, textPaint);
        // Only the last line of a truncated layout gets the ellipsis, placed right after that
        // line's drawn width.
        if ((i == lines.size() - 1) && (textWrapper.isTruncated())) {
          canvas.drawText(ellipsis, textWrapper.getLastLineWidth() + x, y, textPaint);
          // The suffix is drawn only when highlighting is on, in highlightColor, and the paint's
          // own colour is restored afterwards.
          if (suffixHighlighted) {
            int color = textPaint.getColor();
            textPaint.setColor(highlightColor);
            if (suffixAtEnd) {
              // With suffixAtEnd the suffix is placed from the canvas's right edge, back by its
              // own width plus both paddings.
              canvas.drawText(suffix, canvas.getWidth() - (textWrapper.getSuffixWidth() + getPaddingRight() + getPaddingLeft()), y, textPaint);
            }
            else {
              canvas.drawText(suffix, textWrapper.getTotalWidth() + x, y, textPaint);
            }
            textPaint.setColor(color);
          }
        }

        // Advances one line height, minus ascent plus descent; drawing stops once the baseline
        // passes the bottom of the canvas.
        y += -ascentOffset + textPaint.descent();
        if (y > canvas.getHeight()) {
          break;
        }
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      int mode = View.MeasureSpec.getMode(widthMeasureSpec);
      int size = View.MeasureSpec.getSize(widthMeasureSpec);
      // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is AT_MOST. With EXACTLY the given width
      // is kept, and the call only wraps the text.
      if (mode == 1073741824) {
        measureTextWidth(size);
      } else if (mode == -2147483648) {
        // AT_MOST takes the smaller of the text width and the limit: text 116 with limit 200 gives
        // 116.
        size = Math.min(measureTextWidth(size), size);
      } else {
        measureTextWidth(size);
        // In the remaining, unspecified mode the text is still wrapped, but the width is reported
        // as 0.
        size = 0;
      }
      int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
      int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
      ascentOffset = (int)textPaint.ascent();
      int height;
      if (heightMode == 1073741824) {
        height = heightSize;
      } else {
        int lineHeight = (int)(-ascentOffset + textPaint.descent());
        int lineCount;
        if (useFirstLayout)
          lineCount = unlimitedLayout.getLines().size();
        else {
          lineCount = limitedLayout.getLines().size();
        }
        // For example, 3 lines with ascent -12 and descent 4 give a line height of 16; with
        // padding 4+4 the height is 56.
        height = lineCount * lineHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == -2147483648)
        {
          height = Math.min(height, heightSize);
        }
      }
      setMeasuredDimension(size, height);
    }

    @Override
    public void setMaxLines(int maxLines)
    {
      maxLineCount = maxLines;
    }

    @Override
    public void setTextColor(int color)
    {
      super.setTextColor(color);
      // The paint from getPaint is set directly, because this class draws its own lines with that
      // paint.
      textPaint.setColor(color);
      invalidate();
    }
}
