/*
 * Stand-in for the barcode format of the QR code library, under the obfuscated name that
 * util/QrCodeUtils calls: hands on to com.google.zxing.BarcodeFormat.
 */
package com.a.a;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
	QR_CODE(BarcodeFormat.QR_CODE);

	final BarcodeFormat format;

	a_2(BarcodeFormat format) {
		this.format = format;
	}

	/** The zxing format this constant stands for. */
	public BarcodeFormat toZxing() {
		return format;
	}
}
