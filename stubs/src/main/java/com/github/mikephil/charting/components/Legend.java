// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): the chart legend.
package com.github.mikephil.charting.components;

/**
 * Lacks the library's legend position and form settings.
 */
public class Legend extends ComponentBase {
}
