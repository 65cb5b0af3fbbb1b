// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): Legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
