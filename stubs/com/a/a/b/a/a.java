/*
 * Stand-in for the QR error correction level of the QR code library, under the obfuscated name
 * that util/QrCodeUtils calls: hands on to com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.
 */
package com.a.a.b.a;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public enum a {
	H(ErrorCorrectionLevel.H);

	final ErrorCorrectionLevel level;

	a(ErrorCorrectionLevel level) {
		this.level = level;
	}

	/** The zxing level this constant stands for. */
	public ErrorCorrectionLevel toZxing() {
		return level;
	}
}
