// Stand-in for the kankan wheel widget's NumericWheelAdapter, written from this app's calls; not the library's code.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers minValue..maxValue, both included. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue, maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
