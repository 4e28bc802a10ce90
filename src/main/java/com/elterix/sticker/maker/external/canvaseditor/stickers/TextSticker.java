/*
 * Draws text as centred lines over an optional background drawable, inside a box sized from the
 * laid-out text plus padding on every side. The setters only change the paint or the string.
 * resizeText builds the StaticLayout and fixes width and height from it. drawContent then fills
 * the box with the background and draws the layout inset by the padding.
 */
package com.elterix.sticker.maker.external.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Sticker showing text, one or more centred lines, over an optional background drawable. Call
 * resizeText after changing the text or its style so the box fits the text.
 */
public class TextSticker extends CutoutSticker {
    /**
     * Sizes are in dp and are scaled by screen density in the constructor, so at density 2 the
     * text is 96 px and the padding 16 px.
     */
    private static final float TEXT_SIZE_DP = 48f;
    private static final float PADDING_DP = 8f;

    /**
     * Text colour, typeface and alpha all live on this paint, so setAlpha fades only the text and
     * leaves the background drawable as it is.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable background;
    private final float padding;
    private String text = "";
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context, Drawable background) {
        this.background = background;
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        padding = PADDING_DP * density;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    /**
     * Lays the text out at its natural width and sizes the box to it plus padding.
     */
    public void resizeText() {
        // The desired width is that of the widest line, so each shorter line is centred within it.
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        // Empty text measures 0, so the layout width is held at 1 or more.
        layout = new StaticLayout(text, textPaint, Math.max(textWidth, 1),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // The box adds the padding on both sides: a layout 201 px wide with 16 px padding gives a
        // box 233 px wide.
        width = (int) Math.ceil(layout.getWidth() + 2 * padding);
        height = (int) Math.ceil(layout.getHeight() + 2 * padding);
    }

    @Override
    public int getWidth() {
        // Stays 0 until resizeText has run.
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        // The layout is null before the first resizeText, so only the background is drawn then.
        if (layout != null) {
            // save and restore keep the padding offset from moving whatever the caller draws after
            // this sticker.
            canvas.save();
            canvas.translate(padding, padding);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
