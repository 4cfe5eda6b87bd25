/*
 * Writes a fixed set of seventeen overrides into the passed ConfigDefaults. A null config throws
 * NullPointerException at the first call.
 */
package com.veltarel;

import unnamed.GeneralKeys;
import unnamed.OptionKeys;
import unnamed.SettingKeys;
import unnamed.ModeKeys;
import unnamed.ConfigDefaults;
import unnamed.FeatureKeys;
import unnamed.CaptureKeys;
import unnamed.SwitchKeys;
import unnamed.ToggleKeys;
import unnamed.TuningKeys;
import unnamed.ExtraKeys;

public final class isSamsung
{
	public static void overrideDefaults(final ConfigDefaults config)
	{
		// Unlike the isAsus2019 overrides, this sets CaptureKeys.FLAG to false and writes no
		// FeatureKeys.FORCED, LimitKeys, TuningKeys.ENABLED or FeatureKeys.SIZE entries.
		config.setFlag(CaptureKeys.FLAG, false);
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
	}
}
