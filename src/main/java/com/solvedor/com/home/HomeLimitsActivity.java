/*
 * Lets the user set lower and upper humidity and temperature limits on two range seek bars, and
 * returns them as intent extras when Back is pressed. onCreate takes the allowed limits from the
 * app config and the current values from the launching intent. It then passes temperatures through
 * TemperatureUnitHelper, multiplies every value by SCALE_VALUE and shifts each bar by its own
 * offset, in that order, before the bars are built. While a thumb moves only the labels change;
 * when dragging stops, onStopChanging clamps both thumbs and the fields are updated. onBackPressed
 * clamps once more, undoes the offset and scaling, and reports 0 for any disabled limit.
 */
package com.solvedor.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.SeekBar;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.TemperatureUnitHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.view.RangeSeekBar;

public class HomeLimitsActivity extends BaseAppCompatActivity {

    /**
     * Share of the bar kept free below the lower limit and above the upper limit; disabled thumbs
     * land in these margins. With 0.1 the allowed range fills the middle 80% of the bar.
     */
    public static final float OFFSET_PERCENTS = 0.1F;
    /**
     * Bar values are real units times 10. TEMP_STEP and HUMID_STEP are whole units, so they are
     * scaled by it before they move a thumb.
     */
    public static final int SCALE_VALUE = 10;

    /**
     * Any value equal to 0 is treated as off in every conversion, so it is never shifted, scaled
     * or converted, and it is what the result carries for a disabled limit.
     */
    public static final int VALUE_FOR_DISABLE = 0;
    public static final int TEMP_STEP = 1;
    public static final int HUMID_STEP = 1;
    /**
     * Degree sign appended to temperature labels, with no unit letter.
     */
    private static final String TEMP_SUFFIX = "\u00B0";
    private static final String HUMIDITY_SUFFIX = "%";

    private RangeSeekBar mHumidityLimits;
    private RangeSeekBar mTemperatureLimits;

    /**
     * Added to bar positions by scaleValuesToSimilarOffSet and subtracted again for labels and for
     * the result; it can be negative.
     */
    private int mTemperatureOffset;
    private int mHumidityOffset;

    /**
     * After onCreate these are in bar units, meaning whole humidity units times SCALE_VALUE plus
     * mHumidityOffset; they come from the config as whole units.
     */
    private int mHumidityMinLimit;
    private int mHumidityMaxLimit;

    /**
     * Read from the config, then passed through TemperatureUnitHelper, scaled by SCALE_VALUE and
     * shifted by mTemperatureOffset.
     */
    private int mTemperatureMaxLimit;
    private int mTemperatureMinLimit;

    /**
     * Thumb values in the same bar units as the limits, or VALUE_FOR_DISABLE; they are refreshed
     * only when dragging stops and on Back.
     */
    private int mTemperatureMax;
    private int mTemperatureMin;

    private int mHumidityMax;
    private int mHumidityMin;

    private String mLocalizedOffText;

    private AppCompatTextView mHumidityLowerValue;
    private AppCompatTextView mHumidityUpperValue;
    private AppCompatTextView mTempLowerValue;
    private AppCompatTextView mTempUpperValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_limits);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hd_termo_humidity_title"));
        displayHomeButtonInActionBar();

        mLocalizedOffText = getAppString("hd_disabled_value");

        // Without a config every limit stays 0, so both offsets and both bar maxima also come out
        // as 0.
        AppConfig config = AppConfigHelper.fetchAppConfig();
        if (null != config) {
            mHumidityMaxLimit = SCALE_VALUE * config.getMaxHumidity().intValue();
            mHumidityMinLimit = SCALE_VALUE * config.getMinHumidity().intValue();
            mTemperatureMaxLimit = config.getMaxTemperature();
            mTemperatureMinLimit = config.getMinTemperature();
        }

        if (null != getIntent()) {
            // The extras hold whole units. The default is the limit divided back, so an absent
            // extra ends up equal to the limit after the multiplication; temperatures stay
            // unscaled here until convertTemperatureValuesToUserUnit.
            mHumidityMax = SCALE_VALUE * getIntent().getIntExtra("extra_home_humidity_max", (int) (mHumidityMaxLimit / SCALE_VALUE));
            mHumidityMin = SCALE_VALUE * getIntent().getIntExtra("extra_home_humidity_min", (int) (mHumidityMinLimit / SCALE_VALUE));
            mTemperatureMax = getIntent().getIntExtra("extra_home_temperature_max", mTemperatureMaxLimit);
            mTemperatureMin = getIntent().getIntExtra("extra_home_temperature_min", mTemperatureMinLimit);
        } else {
            mHumidityMax = mHumidityMaxLimit;
            mHumidityMin = mHumidityMinLimit;
            mTemperatureMax = mTemperatureMaxLimit;
            mTemperatureMin = mTemperatureMinLimit;
        }

        // Order matters: the offsets are computed from the converted, scaled limits, and initViews
        // reads the shifted values.
        convertTemperatureValuesToUserUnit();
        scaleValuesToSimilarOffSet();
        initViews();
    }

    @Override
    public void onBackPressed() {
        onStopChangeHumidity();
        onStopChangeTemperature();

        // Each value is unshifted and divided back to whole units; humidity bar value 675 with
        // offset -125 gives 80. Temperatures then go through TemperatureUnitHelper with "C".
        // Integer division drops any fraction between whole units.
        int humidityMax = mHumidityMax == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : (mHumidityMax - mHumidityOffset) / SCALE_VALUE;
        int humidityMin = mHumidityMin == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : (mHumidityMin - mHumidityOffset) / SCALE_VALUE;
        int tempMax = mTemperatureMax == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : (TemperatureUnitHelper.getUserValueAccordingToSpecifiedUnit((mTemperatureMax - mTemperatureOffset) / SCALE_VALUE, "C"));
        int tempMin = mTemperatureMin == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : TemperatureUnitHelper.getUserValueAccordingToSpecifiedUnit((mTemperatureMin - mTemperatureOffset) / SCALE_VALUE, "C");

        Intent data = new Intent();
        data.putExtra("extra_home_humidity_max", humidityMax);
        data.putExtra("extra_home_humidity_min", humidityMin);
        data.putExtra("extra_home_temperature_max", tempMax);
        data.putExtra("extra_home_temperature_min", tempMin);

        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * Multiplies the TemperatureUnitHelper results by SCALE_VALUE so temperatures use the same bar
     * units as humidity; 0 is kept as disabled instead of being converted.
     */
    private void convertTemperatureValuesToUserUnit() {
        mTemperatureMaxLimit = TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMaxLimit, "C") * SCALE_VALUE;
        mTemperatureMinLimit = TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMinLimit, "C") * SCALE_VALUE;

        mTemperatureMax = mTemperatureMax == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMax, "C") * SCALE_VALUE;
        mTemperatureMin = mTemperatureMin == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMin, "C") * SCALE_VALUE;
    }

    /**
     * Shifts values and limits by an offset so that the lower limit lies at
     * {@link #OFFSET_PERCENTS} of the bar and the upper limit at the same distance
     * from its end, leaving room for the disabled zones. Disabled values stay 0.
     */
    private void scaleValuesToSimilarOffSet() {
        // Example with humidity limits 20..80: scaled 200..800, offset (80 - 180) / 0.8 = -125,
        // shifted limits 75..675. initViews then makes the bar 750 long, so 75 is 10% and 675 is
        // 90% of it.
        mTemperatureOffset = getOffset(mTemperatureMinLimit, mTemperatureMaxLimit, OFFSET_PERCENTS);

        mTemperatureMax = mTemperatureMax == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : mTemperatureMax + mTemperatureOffset;
        mTemperatureMin = mTemperatureMin == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : mTemperatureMin + mTemperatureOffset;
        mTemperatureMaxLimit = mTemperatureMaxLimit + mTemperatureOffset;
        mTemperatureMinLimit = mTemperatureMinLimit + mTemperatureOffset;

        mHumidityOffset = getOffset(mHumidityMinLimit, mHumidityMaxLimit, OFFSET_PERCENTS);

        mHumidityMax = mHumidityMax == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : mHumidityMax + mHumidityOffset;
        mHumidityMin = mHumidityMin == VALUE_FOR_DISABLE ? VALUE_FOR_DISABLE : mHumidityMin + mHumidityOffset;
        mHumidityMaxLimit = mHumidityMaxLimit + mHumidityOffset;
        mHumidityMinLimit = mHumidityMinLimit + mHumidityOffset;
    }

    private void initViews() {
        initHumidityViews();
        initTemperatureViews();
    }

    private void initHumidityViews() {
        // The bar length is the sum of the shifted limits, which getOffset makes ten times the
        // shifted lower limit. A disabled upper value puts the upper thumb at the bar end. A
        // disabled lower value, 0, puts the lower thumb at the start, below the lower limit, so
        // its label shows the off text.
        int maxLimits = mHumidityMaxLimit + mHumidityMinLimit;
        int max = mHumidityMax == VALUE_FOR_DISABLE ? maxLimits : mHumidityMax;

        mHumidityLowerValue = (AppCompatTextView) findViewById(R.id.lower_limits_value_humidity);
        mHumidityUpperValue = (AppCompatTextView) findViewById(R.id.upper_limits_value_humidity);

        setHumidityMinText(mHumidityMin);
        setHumidityMaxText(mHumidityMax);

        mHumidityLimits = (RangeSeekBar) findViewById(R.id.range_bar_humidity);

        mHumidityLimits.setMax(maxLimits);

        mHumidityLimits.setProgress(mHumidityMin);
        mHumidityLimits.setSecondaryProgress(max);
        mHumidityLimits.bindView(findViewById(R.id.pointer_humidity));
        // Primary progress is the lower thumb and secondary progress the upper one. Each change
        // listener updates only its own label, and snapping and field updates wait for the
        // stop-changing callback.
        mHumidityLimits.setOnStopChangingListener(old -> onStopChangeHumidity());
        mHumidityLimits.setOnRangeBarChangeListener((old, progress, fromUser) -> setHumidityMaxText(progress));
        mHumidityLimits.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setHumidityMinText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //do nothing
            }
        });
        // Deferred with post so it runs later on the UI thread, after onCreate has returned.
        mHumidityLimits.post(() -> mHumidityLimits.moveBoundView());
    }

    private void initTemperatureViews() {
        int maxLimits = mTemperatureMaxLimit + mTemperatureMinLimit;
        int max = mTemperatureMax == VALUE_FOR_DISABLE ? maxLimits : mTemperatureMax;

        mTempLowerValue = (AppCompatTextView) findViewById(R.id.lower_limits_value_temperature);
        mTempUpperValue = (AppCompatTextView) findViewById(R.id.upper_limits_value_temperature);

        setTempMinText(mTemperatureMin);
        setTempMaxText(mTemperatureMax);

        mTemperatureLimits = (RangeSeekBar) findViewById(R.id.range_bar_temperature);
        mTemperatureLimits.setMax(maxLimits);
        mTemperatureLimits.setProgress(mTemperatureMin);
        mTemperatureLimits.setSecondaryProgress(max);
        mTemperatureLimits.bindView(findViewById(R.id.pointer_temperature));
        mTemperatureLimits.setOnStopChangingListener(old -> onStopChangeTemperature());
        mTemperatureLimits.setOnRangeBarChangeListener((old, progress, fromUser) -> setTempMaxText(progress));
        mTemperatureLimits.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setTempMinText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //do nothing
            }
        });
        mTemperatureLimits.post(() -> mTemperatureLimits.moveBoundView());
    }

    private void onStopChangeHumidity() {
        int[] progress = onStopChanging(mHumidityLimits, mHumidityMaxLimit, mHumidityMinLimit, HUMID_STEP);
        int max = progress[1];
        int min = progress[0];

        setHumidityMaxText(max);
        setHumidityMinText(min);

        // An upper thumb past the limit was snapped to the bar end, so it is stored as disabled.
        // onStopChanging already returns 0 for a disabled lower thumb.
        mHumidityMax = max > mHumidityMaxLimit ? VALUE_FOR_DISABLE : max;
        mHumidityMin = min;
    }

    private void onStopChangeTemperature() {
        int[] progress = onStopChanging(mTemperatureLimits, mTemperatureMaxLimit, mTemperatureMinLimit, TEMP_STEP);
        int max = progress[1];
        int min = progress[0];

        setTempMaxText(max);
        setTempMinText(min);

        mTemperatureMax = max > mTemperatureMaxLimit ? VALUE_FOR_DISABLE : max;
        mTemperatureMin = min;
    }

    /**
     * After the user stops changing the bar, clamps both thumbs.
     * A thumb beyond its limit snaps to the disabled position (0 for the lower one,
     * the bar max for the upper one); otherwise it is kept inside the limits.
     * Min progress can't equal max progress, so one of them is moved by {@code step} scaled by
     * SCALE_VALUE towards the side with more room.
     *
     * @param rangeBar seek bar
     * @param max      upper limit value
     * @param min      lower limit value
     * @param step     distance kept between both thumbs when they meet
     * @return clamped progress as {min, max}
     */
    private int[] onStopChanging(SeekBar rangeBar, int max, int min, int step) {
        int secondaryProgress = rangeBar.getSecondaryProgress();
        int progress = rangeBar.getProgress();

        // The upper thumb goes to the bar end above the upper limit and up to the lower limit
        // below it. The lower thumb goes to 0 below the lower limit and down to the upper limit
        // above it. With limits 75..675 on a 750 bar, upper 700 becomes 750 and lower 40 becomes
        // 0.
        int maxFinal = max < secondaryProgress ? rangeBar.getMax() : min > secondaryProgress ? min : secondaryProgress;
        int minFinal = min > progress ? VALUE_FOR_DISABLE : max < progress ? max : progress;

        // Thumbs must not meet. With limits 100..900 and both at 500, the room above (400) is not
        // greater than the room below (400), so min becomes 490.
        if (maxFinal == minFinal) {
            // When the room above is larger, the upper thumb moves instead: with limits 100..900
            // and both at 200, max becomes 210.
            if ((max - maxFinal) > ((minFinal - min))) {
                maxFinal += step * SCALE_VALUE;
            } else {
                minFinal -= step * SCALE_VALUE;
            }
        }

        if (secondaryProgress != maxFinal) {
            rangeBar.setSecondaryProgress(maxFinal);
        }

        if (progress != minFinal) {
            rangeBar.setProgress(minFinal);
        }

        return new int[]{minFinal, maxFinal};
    }

    private void setHumidityMaxText(float progress) {
        // The off text shows beyond the upper limit and at 0, the stored disabled value. Otherwise
        // the offset is removed and the value divided to whole units: bar value 375 with offset
        // -125 shows 50%.
        String text = progress > mHumidityMaxLimit
                || 0.0f == progress ? mLocalizedOffText : String.valueOf((int) ((progress - mHumidityOffset) / SCALE_VALUE) + HUMIDITY_SUFFIX);
        mHumidityUpperValue.setText(text);
    }

    private void setHumidityMinText(float progress) {
        // The off text shows only below the shifted lower limit, which includes 0 whenever that
        // limit is positive.
        String text = progress < mHumidityMinLimit ? mLocalizedOffText : String.valueOf((int) ((progress - mHumidityOffset) / SCALE_VALUE) + HUMIDITY_SUFFIX);
        mHumidityLowerValue.setText(text);
    }

    private void setTempMaxText(float progress) {
        String unit = TEMP_SUFFIX;
        String text = progress > mTemperatureMaxLimit
                || 0.0f == progress ? mLocalizedOffText : String.valueOf((int) ((progress - mTemperatureOffset) / SCALE_VALUE) + unit);
        mTempUpperValue.setText(text);
    }

    private void setTempMinText(float progress) {
        String unit = TEMP_SUFFIX;
        String text = progress < mTemperatureMinLimit ? mLocalizedOffText : String.valueOf((int) ((progress - mTemperatureOffset) / SCALE_VALUE) + unit);
        mTempLowerValue.setText(text);
    }

    /**
     * Solves min + off = basePercents * (min + max + 2 * off) for off. The shifted lower limit is
     * then basePercents of the bar length that initViews uses, and the upper limit lies the same
     * share from the end. The float result is truncated toward zero.
     */
    private int getOffset(float min, float max, float basePercents) {
        float result = (max * basePercents - min * (1 - basePercents)) / (1 - 2 * basePercents);
        return (int) result;
    }

}
