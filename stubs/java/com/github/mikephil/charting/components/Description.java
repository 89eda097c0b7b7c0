/* Stand-in for MPAndroidChart (a renderer, not served): the chart's description text with its size and colour. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String mText = "Description Label";

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
}
