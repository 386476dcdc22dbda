package kankan.wheel.widget.adapters;

import android.content.Context;

import com.evmelor.doctor.R;

/**
 * Numeric Wheel adapter.
 */
public class NewNumericWheelAdapter extends AbstractWheelTextAdapter {
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    /**
     * Default constructor
     */
    public NewNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param minValue
     *            the wheel min value
     * @param maxValue
     *            the wheel max value
     */
    public NewNumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param minValue
     *            the wheel min value
     * @param maxValue
     *            the wheel max value
     * @param format
     *            the format string
     */
    public NewNumericWheelAdapter(Context context, int minValue, int maxValue,
                               String format) {
        super(context, R.layout.menu_item);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Labels ignore minValue and format. Index i shows (i+1)*5 followed by "分": index 0 gives
        // 5 and index 11 gives 60. An index outside the range gives null.
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf((index + 1) * 5) + "分";
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both bounds are inclusive, so the defaults 0..9 give 10 items, labelled 5 to 50.
        return maxValue - minValue + 1;
    }
}
