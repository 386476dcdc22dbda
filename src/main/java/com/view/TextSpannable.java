/*
 * SpannableStringBuilder with chaining helpers that attach styling spans as text is appended, plus
 * static helpers that style whole strings or build styled text from key-value maps. Instance
 * methods set spans through a private setSpan that applies the shared flag field, so setFlag
 * changes spans set afterwards; the static helpers use fixed flags. Two replacement spans draw a
 * rounded background behind text, or draw text right-aligned against the canvas. The bold, italic
 * and color helpers wrap several pieces in one span through apply.
 */
package com.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.util.HashMap;
import java.util.List;

public class TextSpannable extends SpannableStringBuilder {

    public TextSpannable(String text) {
        super(text);
    }

    public static final String RICHTEXT_STRING = "string";
    public static final String RICHTEXT_COLOR = "color";
    public static final String RICHTEXT_SIZE = "size";
    public static final String RICHTEXT_DELETE = "delete";
    public static final String RICHTEXT_RSIZE = "relativesize";
    /**
     * Exclusive at both ends by default, so text inserted at a span's edges stays unstyled.
     */
    private int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public TextSpannable(String text, Object span) {
        super(text);
        setSpan(span, 0, text.length());
    }

    public TextSpannable(String text, Object[] sp) {
        super(text);
        if (sp != null) {
            for (Object span : sp) {
                // Right after construction length() equals text.length(), so each span covers the
                // whole text from 0.
                setSpan(span, length() - text.length(), length());
            }
        }
    }

    public TextSpannable append(String t, Object... spans) {
        append(t);
        for (Object span : spans) {
            // Each span covers only the text just appended: with "ab" already present, appending
            // "cde" gives length 5 and a span from 2 to 5.
            setSpan(span, length() - t.length(), length());
        }
        return this;
    }

    /**
     * A dot is put before t and the image span covers only that dot, which the image replaces,
     * while t follows as plain text; with "ab" present and t "x", ".x" is appended and the span
     * runs from 2 to 3.
     */
    public TextSpannable append(String t, ImageSpan span) {
        String icon = "." + t;
        append(icon);
        setSpan(span, length() - icon.length(), length()-icon.length()+1);
        return this;
    }

    /**
     * 设置所有富文本的标志
     *
     * @param flag
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public TextSpannable appendText(String t) {
        append(t);
        return this;
    }

    private void setSpan(Object span, int start, int end) {
        setSpan(span, start, end, this.flag);
    }

    /**
     * 查找指定文本并设置富文本效果，该效果必须实现接口{@link GetSpan#getSpan()}<br>
     * 可以采用{@link #spanText(CharSequence, Object...)}设置指定文本为一样的富文本效果<br>
     * ps:指定富文本效果可多个组合
     *
     * @param text
     * @param span
     * @return
     */
    public TextSpannable findAndSpan(String text, GetSpan span) {
        // Finds each non-overlapping occurrence, resuming after the end of the previous match, and
        // gives each match its own span from span.getSpan(); with "aa" in "aaaa", matches start at
        // 0 and 2.
        int i = 0;
        while (i != -1) {
            i = this.toString().indexOf(text, i);
            if (i != -1) {
                setSpan(span.getSpan(), i, i+text.length());
                i += text.length();
            }
        }
        return this;
    }

    public static SpannableString spanText(CharSequence text, Object... spans) {
        SpannableString spanText = new SpannableString(text);
        for (Object span : spans) {
            // Being static, this uses a fixed exclusive flag rather than an instance's flag.
            spanText.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    /**
     * 创建不同大小前景色的文本显示样式<br>
     * HashMap中键值：<br>
     * <ul>
     * <li> {@value #RICHTEXT_STRING}
     * <li>{@value #RICHTEXT_COLOR}
     * <li>{@value #RICHTEXT_SIZE}
     * <li>{@value #RICHTEXT_RSIZE}
     * <li>{@value #RICHTEXT_DELETE}
     * </ul>
     * ps:{@value #RICHTEXT_SIZE} && {@value #RICHTEXT_RSIZE}指定其一<br>
     *
     * @param data 数据
     * @return
     */
    public static SpannableStringBuilder getSpannableStringFromList(List<HashMap<String, Object>> data) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        // startPosition is where the current item's text begins and advances by that item's
        // length, so items "ab" then "cde" get ranges 0 to 2 and 2 to 5.
        int startPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            int strlength = 0;
            HashMap<String, Object> map = data.get(i);
            try {
                String str = (String) map.get(RICHTEXT_STRING);
                ssb.append(str);
                strlength = str.length();
                if (map.containsKey(RICHTEXT_COLOR)) {
                    // Values must have the types cast here: Integer for color and size, Float for
                    // relative size; for the delete key only its presence counts.
                    int color = (Integer) map.get(RICHTEXT_COLOR);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    ssb.setSpan(colorSpan, startPosition, startPosition + strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (map.containsKey(RICHTEXT_SIZE)) {
                    int size = (Integer) map.get(RICHTEXT_SIZE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
                    ssb.setSpan(sizeSpan, startPosition, startPosition + strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (map.containsKey(RICHTEXT_RSIZE)) {
                    float size = (Float) map.get(RICHTEXT_RSIZE);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(size);
                    ssb.setSpan(sizeSpan, startPosition, startPosition + strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (map.containsKey(RICHTEXT_DELETE)) {
                    StrikethroughSpan sizeSpan = new StrikethroughSpan();
                    ssb.setSpan(sizeSpan, startPosition, startPosition + strlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // Any failure, such as a missing string or a value of the wrong type, drops the
                // whole result and returns null.
                return null;
            }
            startPosition += strlength;
        }
        return ssb;
    }

    /**
     * 从html格式的文本生成可表达效果的文本
     *
     * @param text
     * @return
     */
    public static CharSequence formatText(String text) {
        return Html.fromHtml(text);
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing TextSpannable. The reserved width
     * is the measured text width plus corner, rounded.
     */
    public class BackgroundSpan extends ReplacementSpan {

        private int color;
        /**
         * Corner radius, which also pads the text: the text starts half of it in from the left
         * edge.
         */
        private int corner;

        public BackgroundSpan(int color, int corner) {
            this.color = color;
            this.corner = corner;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end) + corner);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Fills the rounded rectangle, then draws the text in white (-1 as ARGB), leaving the
            // paint white afterwards; corner / 2 is integer division, so a corner of 5 shifts the
            // text by 2.
            paint.setColor(color);
            RectF rectF = new RectF(x, top, x + paint.measureText(text, start, end) + corner, bottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setColor(-1);
            canvas.drawText(text, start, end, x + corner / 2, y, paint);
        }

    }

    public class AlignmentSpan extends ReplacementSpan {

        public static final int RIGHT_TOP = 1;
        public static final int RIGHT_CENTER = 2;
        public static final int RIGHT_BOTTOM = 3;
        private int position;
        /**
         * White means keep the paint's current colour, since draw changes the paint only for other
         * colours.
         */
        private int color = Color.WHITE;

        public AlignmentSpan(int position) {
            this.position = position;
        }

        public AlignmentSpan(int position, int color) {
            this.position = position;
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // unknown positions draw at the canvas origin
            float drawX = 0;
            float drawY = 0;
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            switch (position) {
                case RIGHT_TOP:
                    // Right-aligns the text to the canvas edge, measured against the whole canvas
                    // rather than the span's own x; a baseline one text size down keeps the glyphs
                    // inside the top.
                    drawX = width - paint.measureText(text, start, end);
                    drawY = paint.getTextSize();
                    break;
                case RIGHT_CENTER:
                    drawX = width - paint.measureText(text, start, end);
                    drawY = height / 2;
                    break;
                case RIGHT_BOTTOM:
                    drawX = width - paint.measureText(text, start, end);
                    // The baseline is raised by the font's bottom extent so that descenders stay
                    // inside the canvas.
                    drawY = height - paint.getFontMetricsInt().bottom;
                    break;
            }
            if (color != Color.WHITE) {
                paint.setColor(color);
            }
            canvas.drawText(text, start, end, drawX, drawY, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Zero width: the span takes no room in the line, and its text is drawn over the
            // canvas instead.
            return 0;
        }

    }

    // open tags
    public static void openTags(Spannable text, Object[] spans) {
        // Each span waits as a zero-length point at 0 until closeTags gives it its real range.
        for (Object span : spans)
            text.setSpan(span, 0, 0, Spannable.SPAN_MARK_MARK);
    }

    // close tags
    public static void closeTags(Spannable text, Object[] spans) {
        int len = text.length();
        for (Object span : spans) {
            // A span is stretched over the whole text; with no text it is removed, so no empty
            // span is left behind.
            if (len > 0) {
                text.setSpan(span, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.removeSpan(span);
            }
        }
    }

    // apply to all
    public static CharSequence apply(CharSequence[] text, Object... spans) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        openTags(out, spans);
        // Every piece is appended between openTags and closeTags, so one span object covers the
        // joined text: bold("a", "bc") gives "abc" with one bold span from 0 to 3.
        for (CharSequence t : text) out.append(t);
        closeTags(out, spans);
        return out;
    }

    // bold
    public static CharSequence bold(CharSequence... text) {
        // Each call makes a new span object, so results of separate calls never share one.
        return apply(text, new StyleSpan(Typeface.BOLD));
    }

    // italic
    public static CharSequence italic(CharSequence... text) {
        return apply(text, new StyleSpan(Typeface.ITALIC));
    }

    // color
    public static CharSequence color(int color, CharSequence... text) {
        return apply(text, new ForegroundColorSpan(color));
    }

    /**
     * 获取指定文本
     */
    public interface GetSpan {
        /**
         * findAndSpan calls this once per match, so it should return a fresh object each time;
         * setting a span that is already attached again moves it off the earlier match.
         */
        Object getSpan();
    }

}
