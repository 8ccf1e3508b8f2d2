/*
 * Stand-in for the bit matrix of the QR code library, under the obfuscated name that
 * util/QrCodeUtils calls: wraps a com.google.zxing.common.BitMatrix; a(x, y) is its get(x, y).
 */
package com.a.a.a;

import com.google.zxing.common.BitMatrix;

public final class b {
	private final BitMatrix matrix;

	public b(BitMatrix matrix) {
		this.matrix = matrix;
	}

	/** True when the module at column x, row y is dark. */
	public boolean a(int x, int y) {
		return matrix.get(x, y);
	}
}
