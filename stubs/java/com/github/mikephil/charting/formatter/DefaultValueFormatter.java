/* Stand-in for MPAndroidChart (a renderer, not served): a value with the given number of decimals. */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(i == 0 ? "." : "").append('0');
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b);
    }

    @Override
    public String getFormattedValue(float value) { return mFormat.format(value); }
}
