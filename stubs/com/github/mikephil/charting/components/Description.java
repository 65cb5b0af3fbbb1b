// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): Description, the text a chart
// draws in its corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
