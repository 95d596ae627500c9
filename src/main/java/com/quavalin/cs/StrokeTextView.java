/*
 * Draws outlined text by pairing this TextView with a hidden second TextView whose paint strokes
 * the glyphs in the stroke color. Each draw pass paints the stroke copy first and this view's
 * normal fill on top. Layout, measuring and layout params are mirrored, so both copies share size,
 * position and text.
 */
package com.quavalin.cs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {
    private TextView borderText;
    private int strokeColor;
    /**
     * Stroke width in pixels given to the border paint; the default is 4.
     */
    private int strokeWidth = 4;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Given the same attributes, the border copy takes the same font, size and text settings
        // from XML.
        borderText = new TextView(context, attrs);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init(context);
    }

    //初始化界面
    private void init(Context context) {
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(strokeWidth); // 描边宽度
        tp.setStyle(Paint.Style.STROKE); // 描边种类
        // The app must define a color resource named strokeColor; getIdentifier returns 0 when it
        // is missing, and getColor then throws.
        strokeColor = getResources().getColor(getResources().getIdentifier("strokeColor", "color", context.getPackageName()));
        borderText.setTextColor(strokeColor); // 描边颜色
        borderText.setGravity(getGravity()); // 位置
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderText.getText() != getText()) {
            borderText.setText(getText());
        }
        // The stroke is drawn before the fill, so the fill covers the inner half of the outline
        // and only the outer edge shows.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence borderContent = borderText.getText();
        // Text changes are copied here so the border copy is measured with the same text, and a
        // redraw is queued.
        if (borderContent == null || !borderContent.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        borderText.setTextColor(strokeColor); // 描边颜色
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        borderText.getPaint().setStrokeWidth(strokeWidth); // 描边宽度
        invalidate();
    }
}
