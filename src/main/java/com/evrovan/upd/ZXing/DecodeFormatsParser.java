/*
 * Turns a scan intent's extras into the barcode formats to decode. When SCAN_FORMATS is present,
 * parseFormats returns from it at once, whether or not any name in it is known; only when it is
 * absent does SCAN_MODE choose one of the two fixed sets.
 */
package com.evrovan.upd.ZXing;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.regex.Pattern;

/**
 * Reads which barcode formats a scan request asks for: "SCAN_FORMATS" names them (comma
 * separated), else "SCAN_MODE" names a group. null means every format.
 */
final class DecodeFormatsParser {

	static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8);
	static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

	private static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");

	private DecodeFormatsParser() {
	}

	static Collection<BarcodeFormat> parseFormats(Intent intent) {
		String formats = intent.getStringExtra("SCAN_FORMATS");
		if (formats != null) {
			Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
			for (String name : SEPARATOR_PATTERN.split(formats)) {
				try {
					// Names are trimmed and matched case-sensitively by valueOf, so "QR_CODE,
					// EAN_8" yields both formats while "qr_code" is skipped.
					result.add(BarcodeFormat.valueOf(name.trim()));
				} catch (IllegalArgumentException e) {
					// An unknown name is skipped.
				}
			}
			// An empty or all-unknown list gives null: "" splits into one empty name, which
			// valueOf rejects, so SCAN_MODE is never read.
			return result.isEmpty() ? null : result;
		}
		String mode = intent.getStringExtra("SCAN_MODE");
		if ("PRODUCT_MODE".equals(mode)) {
			return PRODUCT_FORMATS;
		}
		if ("QR_CODE_MODE".equals(mode)) {
			return QR_CODE_FORMATS;
		}
		return null;
	}
}
