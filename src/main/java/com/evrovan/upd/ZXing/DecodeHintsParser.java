/*
 * Builds a ZXing decode-hint map from an intent's extras, using each hint type's enum name as the
 * extra key. Character set, result-point callback and possible formats are never taken from extras
 * here. Hints whose value type is Void are stored as Boolean.TRUE when their key is present; other
 * values are kept only if they match the hint's declared type.
 */
package com.evrovan.upd.ZXing;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

final class DecodeHintsParser {

	private static final String TAG = DecodeHintsParser.class.getSimpleName();
	private static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");

	private DecodeHintsParser() {
	}

	static Map<DecodeHintType, Object> parseHints(Intent intent) {
		Bundle extras = intent.getExtras();
		// Returns null, not an empty map, when the intent has no extras.
		if (extras == null || extras.isEmpty()) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

		for (DecodeHintType hintType : DecodeHintType.values()) {

			if (hintType == DecodeHintType.CHARACTER_SET
					|| hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
					|| hintType == DecodeHintType.POSSIBLE_FORMATS) {
				continue;
			}

			String hintName = hintType.name();
			if (extras.containsKey(hintName)) {
				if (hintType.getValueType().equals(Void.class)) {
					// Should be a no-arg value
					hints.put(hintType, Boolean.TRUE);
				} else {
					Object hintData = extras.get(hintName);
					// A value of the wrong type is dropped without notice, so that hint is simply
					// absent from the map.
					if (hintType.getValueType().isInstance(hintData)) {
						hints.put(hintType, hintData);
					}
				}
			}
		}

		return hints;
	}

}
