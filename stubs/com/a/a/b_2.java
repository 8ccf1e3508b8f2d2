/*
 * Stand-in for the encode hint type of the QR code library, under the obfuscated name that
 * util/QrCodeUtils calls: each constant hands on to com.google.zxing.EncodeHintType.
 */
package com.a.a;

import com.google.zxing.EncodeHintType;

public enum b_2 {
	CHARACTER_SET(EncodeHintType.CHARACTER_SET),
	ERROR_CORRECTION(EncodeHintType.ERROR_CORRECTION);

	final EncodeHintType hint;

	b_2(EncodeHintType hint) {
		this.hint = hint;
	}

	/** The zxing hint type this constant stands for. */
	public EncodeHintType toZxing() {
		return hint;
	}
}
