/*
 * Applies font-size and colour spans to the text between the opening and closing tags of one
 * custom tag name, matched case-insensitively. On the opening tag it records the output position
 * and reads the size and color attributes by reflection into the parser. On the closing tag it
 * spans from that position to the current end. The start position and attributes live in fields,
 * so state is kept for only one open tag at a time.
 */
package com.prilavia.manager.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * 自定义标签，如 &lt;myfont size=20 color='#F06E5E'&gt;：字号（sp）和颜色
 */
public class HtmlTagHandler implements Html.TagHandler {

    private Context context;
    private String tagName;
    private int startIndex;
    private String size;
    private String color;

    public HtmlTagHandler(Context context, String tagName) {
        this.context = context;
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            startIndex = output.length();
            Attributes attributes = getAttributes(xmlReader);
            // Both fields are reset on every opening tag, so values from an earlier tag are never
            // reused.
            size = attributes == null ? null : attributes.getValue("size");
            color = attributes == null ? null : attributes.getValue("color");
        } else {
            int endIndex = output.length();
            if (size != null) {
                // Size is given in sp: it is multiplied by scaledDensity and rounded. For example,
                // size 20 at scaledDensity 3 gives 60.5, which truncates to 60 px.
                int px = (int) (Float.parseFloat(size) * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
                output.setSpan(new AbsoluteSizeSpan(px), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (color != null) {
                // Color.parseColor accepts forms such as #RRGGBB and throws on text it cannot
                // parse.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Html 解析器（tagsoup）当前元素的属性
     */
    private static Attributes getAttributes(XMLReader xmlReader) {
        try {
            // Html passes no attributes to a TagHandler, so they are read from the reader's
            // private theNewElement and theAtts fields. Any failure returns null, and both spans
            // are then skipped.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
