package com.solvedor.com.home.activities;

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

/**
 * Edits humidity and temperature limits on two RangeSeekBars. All values are held multiplied by
 * SCALE_VALUE and shifted by a per-bar offset so they are non-negative bar positions. A value of 0
 * means a disabled limit and is never scaled or shifted.
 */
public class HomeLimitsActivity extends BaseAppCompatActivity {

    //Values to pass back into activity which calls this activity
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    private int mHumidityMin;
    private int mHumidityMax;
    private int mTemperatureMin;
    private int mTemperatureMax;
    ///--------------------------------------------------------------------------------------------------------------------------------------------------------------

    //Limits received from app config
    ///--------------------------------------------------------------------------------------------------------------------------------------------------------------
    private int mHumidityMaxLimit;
    private int mHumidityMinLimit;
    private int mTemperatureMaxLimit;
    private int mTemperatureMinLimit;

    public static final int SCALE_VALUE = 10;          //Use for scale values for RangeSeekBars, because we have negative values
    public static final int VALUE_FOR_DISABLE = 0;     //Value which disable range, because have scale values -> (value-mOffsets)/SCALE_VALUE) == 0
    public static final float OFFSET_PERCENTS = 0.1f;  //Coefficient for similar padding
    private static final String TEMP_SUFFIX = "°";
    private static final String HUMIDITY_SUFFIX = "%";
    public static final int HUMID_STEP = 1;
    public static final int TEMP_STEP = 1;

    private RangeSeekBar mHumidityLimits;
    private RangeSeekBar mTemperatureLimits;
    //value that is a formal sign for the disabled action
    private String mLocalizedOffText;
    private int mHumidityOffset;
    private int mTemperatureOffset;

    private AppCompatTextView mHumidityLowerValue;
    private AppCompatTextView mHumidityUpperValue;
    private AppCompatTextView mTempLowerValue;
    private AppCompatTextView mTempUpperValue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_limits);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hd_termo_humidity_title"));
        displayHomeButtonInActionBar();

        mLocalizedOffText = getAppString("hd_disabled_value");

        AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        if (appConfig != null) {
            // Humidity limits arrive in whole units and are scaled here; temperature limits are
            // scaled later, after unit conversion. If the config is null, every limit stays 0 and
            // both offsets come out as 0.
            mHumidityMaxLimit = appConfig.getMaxHumidity().intValue() * SCALE_VALUE;
            mHumidityMinLimit = appConfig.getMinHumidity().intValue() * SCALE_VALUE;
            mTemperatureMaxLimit = appConfig.getMaxTemperature();
            mTemperatureMinLimit = appConfig.getMinTemperature();
        }

        if (getIntent() != null) {
            // Extras carry unscaled whole units, so the default divides the scaled limit back
            // before the result is multiplied again. A 0 from the caller stays 0 and means
            // disabled.
            mHumidityMax = getIntent().getIntExtra("extra_home_humidity_max", mHumidityMaxLimit / SCALE_VALUE) * SCALE_VALUE;
            mHumidityMin = getIntent().getIntExtra("extra_home_humidity_min", mHumidityMinLimit / SCALE_VALUE) * SCALE_VALUE;
            mTemperatureMax = getIntent().getIntExtra("extra_home_temperature_max", mTemperatureMaxLimit);
            mTemperatureMin = getIntent().getIntExtra("extra_home_temperature_min", mTemperatureMinLimit);
        } else {
            mHumidityMax = mHumidityMaxLimit;
            mHumidityMin = mHumidityMinLimit;
            mTemperatureMax = mTemperatureMaxLimit;
            mTemperatureMin = mTemperatureMinLimit;
        }

        // Order matters: temperature must be converted and scaled before the offsets are computed,
        // and offsets must be applied before initViews reads the fields.
        convertTemperatureValuesToUserUnit();
        scaleValuesToSimilarOffSet();
        initViews();
    }

    @Override public void onBackPressed() {
        // The fields are only updated through these two methods, so both bars are snapped and read
        // into them before the values are converted back.
        onStopChangeHumidity();
        onStopChangeTemperature();

        // Positions are shifted back by the offset and divided by SCALE_VALUE; for example 725
        // with offset 125 gives 60. A stored 0 is returned as VALUE_FOR_DISABLE instead of being
        // unshifted.
        int humidityMax = mHumidityMax == 0 ? VALUE_FOR_DISABLE : (mHumidityMax - mHumidityOffset) / SCALE_VALUE;
        int humidityMin = mHumidityMin == 0 ? VALUE_FOR_DISABLE : (mHumidityMin - mHumidityOffset) / SCALE_VALUE;

        // Temperature is unshifted and unscaled, then passed through TemperatureUnitHelper with
        // unit "C" before it is returned.
        int temperatureMax = mTemperatureMax == 0 ? VALUE_FOR_DISABLE : TemperatureUnitHelper.getUserValueAccordingToSpecifiedUnit((mTemperatureMax - mTemperatureOffset) / SCALE_VALUE, "C");
        int temperatureMin = mTemperatureMin == 0 ? VALUE_FOR_DISABLE : TemperatureUnitHelper.getUserValueAccordingToSpecifiedUnit((mTemperatureMin - mTemperatureOffset) / SCALE_VALUE, "C");

        Intent data = new Intent();
        data.putExtra("extra_home_humidity_max", humidityMax);
        data.putExtra("extra_home_humidity_min", humidityMin);
        data.putExtra("extra_home_temperature_max", temperatureMax);
        data.putExtra("extra_home_temperature_min", temperatureMin);

        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    //Converts temperature values according to user setting.
    private void convertTemperatureValuesToUserUnit() {
        // Limits are always converted. A value of 0 is left as 0 so a disabled limit is not turned
        // into a real temperature by the conversion.
        mTemperatureMaxLimit = TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMaxLimit, "C") * SCALE_VALUE;
        mTemperatureMinLimit = TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMinLimit, "C") * SCALE_VALUE;
        mTemperatureMax = mTemperatureMax == 0 ? 0 : TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMax, "C") * SCALE_VALUE;
        mTemperatureMin = mTemperatureMin == 0 ? 0 : TemperatureUnitHelper.getValueAccordingToUserUnit(mTemperatureMin, "C") * SCALE_VALUE;
    }

   //Scale range values to similar width area.

    private void scaleValuesToSimilarOffSet() {
        // Offsets are computed from the scaled limits, so the conversion and scaling above must
        // already have run.
        mTemperatureOffset = getOffset(mTemperatureMinLimit, mTemperatureMaxLimit, OFFSET_PERCENTS);
        // Disabled values stay 0 rather than being shifted; initViews places them at the ends of
        // the bar.
        mTemperatureMax = mTemperatureMax == 0 ? VALUE_FOR_DISABLE : mTemperatureMax + mTemperatureOffset;
        mTemperatureMin = mTemperatureMin == 0 ? VALUE_FOR_DISABLE : mTemperatureMin + mTemperatureOffset;
        mTemperatureMaxLimit += mTemperatureOffset;
        mTemperatureMinLimit += mTemperatureOffset;

        mHumidityOffset = getOffset(mHumidityMinLimit, mHumidityMaxLimit, OFFSET_PERCENTS);
        mHumidityMax = mHumidityMax == 0 ? VALUE_FOR_DISABLE : mHumidityMax + mHumidityOffset;
        mHumidityMin = mHumidityMin == 0 ? VALUE_FOR_DISABLE : mHumidityMin + mHumidityOffset;
        mHumidityMaxLimit += mHumidityOffset;
        mHumidityMinLimit += mHumidityOffset;
    }

    //Initializes all views needed for displaying data.

    private void initViews() {
        initHumidityViews();
        initTemperatureViews();
    }

    //Initializes views for humidity.

    private void initHumidityViews() {
        // The bar length is the sum of the shifted limits, which leaves the same OFFSET_PERCENTS
        // share before the minimum and after the maximum. For example, limits 125 and 1125 give a
        // max of 1250, with the limits at 10% and 90%. Positions outside that middle zone mean
        // "off".
        int maxValue = mHumidityMaxLimit + mHumidityMinLimit;
        // A disabled upper limit puts the upper thumb at the far end of the bar, inside the off
        // zone.
        int secondaryProgress = (mHumidityMax == 0)
                ? maxValue
                : mHumidityMax;

        mHumidityLowerValue = findViewById(R.id.lower_limits_value_humidity);
        mHumidityUpperValue = findViewById(R.id.upper_limits_value_humidity);

        setHumidityMinText(mHumidityMin);
        setHumidityMaxText(mHumidityMax);

        mHumidityLimits = findViewById(R.id.range_bar_humidity);
        mHumidityLimits.setMax(maxValue);
        // Progress is the lower thumb and secondary progress is the upper thumb.
        mHumidityLimits.setProgress(mHumidityMin);
        mHumidityLimits.setSecondaryProgress(secondaryProgress);
        mHumidityLimits.bindView(findViewById(R.id.pointer_humidity));
        mHumidityLimits.setOnStopChangingListener(rangeSeekBar -> onStopChangeHumidity());
        mHumidityLimits.setOnRangeBarChangeListener((rangeSeekBar, value, type) -> setHumidityMaxText(value));
        mHumidityLimits.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setHumidityMinText(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        // Deferred with post rather than called now, while the bar may not be laid out yet.
        mHumidityLimits.post(() -> mHumidityLimits.moveBoundView());

    }

    //Initializes views for temperature.
    private void initTemperatureViews() {
        int maxValue = mTemperatureMaxLimit + mTemperatureMinLimit;
        int secondaryProgress = (mTemperatureMax == 0)
                ? maxValue
                : mTemperatureMax;

        mTempLowerValue = findViewById(R.id.lower_limits_value_temperature);
        mTempUpperValue = findViewById(R.id.upper_limits_value_temperature);

        setTempMinText(mTemperatureMin);
        setTempMaxText(mTemperatureMax);

        mTemperatureLimits = findViewById(R.id.range_bar_temperature);
        mTemperatureLimits.setMax(maxValue);
        mTemperatureLimits.setProgress(mTemperatureMin);
        mTemperatureLimits.setSecondaryProgress(secondaryProgress);
        mTemperatureLimits.bindView(findViewById(R.id.pointer_temperature));
        mTemperatureLimits.setOnStopChangingListener(rangeSeekBar -> onStopChangeTemperature());
        mTemperatureLimits.setOnRangeBarChangeListener((rangeSeekBar, value, type) -> setTempMaxText(value));
        mTemperatureLimits.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setTempMinText(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        mTemperatureLimits.post(() -> mTemperatureLimits.moveBoundView());
    }

    //Snaps the humidity range to its limits and stores the selected values.
    private void onStopChangeHumidity() {
        // The result holds {min, max}.
        int[] result = onStopChanging(mHumidityLimits, mHumidityMaxLimit, mHumidityMinLimit, HUMID_STEP);
        int max = result[1];
        int min = result[0];
        setHumidityMaxText(max);
        setHumidityMinText(min);
        // A max snapped past the upper limit is stored as disabled. A min below the lower limit
        // already comes back as 0.
        mHumidityMax = max > mHumidityMaxLimit ? VALUE_FOR_DISABLE : max;
        mHumidityMin = min;
    }

    //Snaps the temperature range to its limits and stores the selected values.
    private void onStopChangeTemperature() {
        int[] result = onStopChanging(mTemperatureLimits, mTemperatureMaxLimit, mTemperatureMinLimit, TEMP_STEP);
        int max = result[1];
        int min = result[0];
        setTempMaxText(max);
        setTempMinText(min);
        mTemperatureMax = max > mTemperatureMaxLimit ? VALUE_FOR_DISABLE : max;
        mTemperatureMin = min;
    }

    /**
     * Snaps both thumbs of a range bar and returns {min, max}. A max above upperLimit jumps to the
     * bar end (off); one below lowerLimit rises to lowerLimit. A min below lowerLimit drops to 0
     * (off); one above upperLimit falls to upperLimit.
     */
    private int[] onStopChanging(SeekBar bar, int upperLimit, int lowerLimit, int step) {
        int secondaryProgress = bar.getSecondaryProgress();
        int progress = bar.getProgress();

        int newMax = upperLimit < secondaryProgress ? bar.getMax() : lowerLimit > secondaryProgress ? lowerLimit : secondaryProgress;
        int newMin = lowerLimit > progress ? 0 : upperLimit < progress ? upperLimit : progress;

        // Equal thumbs are pushed apart by one scaled step toward the side with more room. For example,
        // with limits 125..1125 and both thumbs at 300, max moves to 310.
        if (newMax == newMin) {
            if (upperLimit - newMax > newMin - lowerLimit) {
                newMax += step * SCALE_VALUE;
            } else {
                newMin -= step * SCALE_VALUE;
            }
        }
        if (secondaryProgress != newMax) {
            bar.setSecondaryProgress(newMax);
        }
        if (progress != newMin) {
            bar.setProgress(newMin);
        }
        return new int[] {newMin, newMax};
    }

    //Setting text which shows our Humidity maximum values if its higher than maximum range value or if it
    // is "0" the localized off text is placed, representing disabled action. Else, we convert our value into "Integer" and place in Humidity Max textView

     private void setHumidityMaxText(float max) {
        // Anything past the upper limit, and the disabled 0, shows the off text. Otherwise the
        // value is unshifted, unscaled and truncated toward zero.
        String maxString = (max > mHumidityMaxLimit || 0 == max)
                ? mLocalizedOffText
                : String.valueOf((int) ((max - mHumidityOffset) / SCALE_VALUE)) + HUMIDITY_SUFFIX;
        mHumidityUpperValue.setText(maxString);
    }

    //Setting text which shows our Humidity minimum values if its lower than minimum range value
    // the localized off text is placed, representing disabled action. Else, we convert our value into "Integer" and place in Humidity Min textView
    private void setHumidityMinText(float min) {
        // Values below the lower limit show the off text.
        String minString = min < mHumidityMinLimit ? mLocalizedOffText : String.valueOf((int) ((min - mHumidityOffset) / SCALE_VALUE)) + HUMIDITY_SUFFIX;
        mHumidityLowerValue.setText(minString);
    }

    /**
     * Setting text which shows our Temperature maximum values if its higher than maximum range value or if it
     * is "0" the localized off text is placed, representing disabled action. Else, we convert our value into "Integer" and place in Temperature Max textView
     *
     * @param maxRangeValue Provides value to check if its higher than maximum range value.
     */
    private void setTempMaxText(float maxRangeValue) {
        String max = (maxRangeValue > mTemperatureMaxLimit || 0 == maxRangeValue)
                ? mLocalizedOffText
                : String.valueOf((int) ((maxRangeValue - mTemperatureOffset) / SCALE_VALUE)) + TEMP_SUFFIX;
        mTempUpperValue.setText(max);
    }

    /**
     * Setting text which shows our Temperature minimum values if its lower than minimum range value
     * the localized off text is placed, representing disabled action. Else, we convert our value into "Integer" and place in Temperature Min textView
     *
     * @param minRangeValue Provides value to check if its lower than minimum range value.
     */

    private void setTempMinText(float minRangeValue) {
        String min = minRangeValue < mTemperatureMinLimit ? mLocalizedOffText : String.valueOf((int) ((minRangeValue - mTemperatureOffset) / SCALE_VALUE)) + TEMP_SUFFIX;
        mTempLowerValue.setText(min);
    }

    /**
     * Calculates offset for space between 0 and minimum value and between 0 and maximum value. This method must
     * make paddings equal at both sides by given parameters.
     *
     * @param min    Provide minimum value of range.
     * @param max    Provide maximum value of range.
     * @param scales Provide scale which tells what percentage of width will take space between zero and minimum/maximum value.
     * @return Returns calculated integer value of offset.
     */
    private int getOffset(float min, float max, float scales) {
        // Solves (min + o) = scales * (min + max + 2o) for o, so the shifted min sits at the
        // fraction scales of a bar of length min + max + 2o, and the shifted max sits at 1 -
        // scales. For example, min -200, max 600 and scales 0.1 give (60 + 180) / 0.8 = 300, so
        // the limits become 100 and 900 on a bar of 1000. scales must stay below 0.5, and the cast
        // truncates toward zero.
        return (int) ((max * scales - min * (1 - scales)) / (1 - scales * 2));
    }
}
