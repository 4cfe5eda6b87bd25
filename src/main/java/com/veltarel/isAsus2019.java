/*
 * Writes a fixed set of overrides into the passed ConfigDefaults through setFlag, setValue and
 * setFloat calls keyed by constants from the imported key classes.
 */
package com.veltarel;

import unnamed.GeneralKeys;
import unnamed.OptionKeys;
import unnamed.SettingKeys;
import unnamed.ModeKeys;
import unnamed.ConfigDefaults;
import unnamed.FeatureKeys;
import unnamed.CaptureKeys;
import unnamed.LimitKeys;
import unnamed.SwitchKeys;
import unnamed.ToggleKeys;
import unnamed.TuningKeys;
import unnamed.ExtraKeys;

public final class isAsus2019
{
	/**
	 * Shares sixteen of its calls, in the same order, with isSamsung.overrideDefaults. It differs
	 * by setting CaptureKeys.FLAG to true rather than false, and it adds FeatureKeys.FORCED, two
	 * LimitKeys floats, TuningKeys.ENABLED and FeatureKeys.SIZE.
	 */
	public static void overrideDefaults(final ConfigDefaults config)
	{
		config.setFlag(FeatureKeys.FORCED, true);
		config.setFlag(CaptureKeys.FLAG, true);
		config.setValue(FeatureKeys.ENABLED, true);
		config.setValue(ToggleKeys.ENABLED, true);
		config.setValue(FeatureKeys.SUPPORTED, true);
		config.setValue(CaptureKeys.ENABLED, true);
		config.setValue(GeneralKeys.ENABLED, true);
		config.setFloat(TuningKeys.SCALE, 1f);
		config.setFloat(TuningKeys.FACTOR, 1f);
		config.setValue(ModeKeys.ENABLED, true);
		config.setValue(SettingKeys.ENABLED, true);
		config.setValue(FeatureKeys.AVAILABLE, true);
		config.setValue(FeatureKeys.ALLOWED, true);
		config.setValue(SwitchKeys.ENABLED, true);
		config.setFlag(SwitchKeys.FLAG, true);
		config.setValue(OptionKeys.ENABLED, false);
		config.setFlag(ExtraKeys.FLAG, false);
		config.setValue(FeatureKeys.ACTIVE, true);
		config.setFloat(LimitKeys.UPPER_VALUE, 20954250.f);
		config.setFloat(LimitKeys.LOWER_VALUE, 11043483.f);
		config.setValue(TuningKeys.ENABLED, true);
		config.setValue(FeatureKeys.SIZE, 4096);
	}
}
