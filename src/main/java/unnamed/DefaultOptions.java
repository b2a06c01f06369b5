package unnamed;

/**
 * Holds one shared default option map, built once when the class is initialized.
 */
public final class DefaultOptions {
    public static final OptionsMap options;

    static {
        CaptureIntent captureIntent = CaptureIntent.STILL_CAPTURE;
        FitConfig fitConfig = new FitConfig(RocketHelper.kindOne, FitMode.FILL);
        OptionsBuilder builder = new OptionsBuilder(1);
        MutableOptions values = builder.values;
        values.putOptionValue(ConfigKeys.KEY_FPS, 4);
        values.putOptionValue(ConfigKeys.KEY_MODE, captureIntent);
        values.putOptionValue(CaptureKeys.KEY_FLASH, 0);
        values.putOptionValue(CaptureKeys.KEY_CONFIG, fitConfig);
        values.putOptionValue(OptionsMap.KEY_ENABLED, 0);
        values.putOptionValue(MetaKeys.KEY_AE_MODE, AeMode.AUTO);
        // All six defaults are put into values before options is assigned from them, and this runs
        // only once.
        options = new OptionsMap(OptionSet.copyOf(values));
    }
}
