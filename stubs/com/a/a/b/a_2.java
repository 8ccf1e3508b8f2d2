/*
 * Stand-in for the QR code writer of the QR code library, under the obfuscated name that
 * util/QrCodeUtils calls: a(...) is encode, handed on to com.google.zxing.qrcode.QRCodeWriter
 * with the obfuscated format, hint keys and hint values turned into zxing's own.
 */
package com.a.a.b;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class a_2 {
	private final QRCodeWriter writer = new QRCodeWriter();

	/** Encodes contents as a width x height matrix of the given format. */
	public com.a.a.a.b a(String contents, com.a.a.a_2 format, int width, int height,
			Map<com.a.a.b_2, ?> hints) throws WriterException {
		Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (hints != null) {
			for (Map.Entry<com.a.a.b_2, ?> e : hints.entrySet()) {
				Object value = e.getValue();
				if (value instanceof com.a.a.b.a.a) {
					value = ((com.a.a.b.a.a) value).toZxing();
				}
				zxingHints.put(e.getKey().toZxing(), value);
			}
		}
		return new com.a.a.a.b(writer.encode(contents, format.toZxing(), width, height, zxingHints));
	}
}
