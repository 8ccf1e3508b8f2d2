/*
 * Stand-in for the app's backend, written from the app's calls: the body encoding that both ends
 * speak (util/DeviceUtils: generateKeyStream, encryptBytes, readXorStream). A body of N bytes is
 * XORed with a keystream that starts from k = 13 + N % 64 and steps k = 255 - (2k^3 + i) % 255.
 * The client derives the keystream from the request's UTF-8 length when it sends and from the
 * reply's byte length when it reads, so one function encodes and decodes both ways.
 */
package backend;

public final class Codec {
	private Codec() {
	}

	/** Encodes plain bytes, or decodes encoded ones: the same XOR both ways. */
	public static byte[] apply(byte[] in) {
		int n = in.length;
		byte[] out = new byte[n];
		int k = 13 + n % 64;
		for (int i = 0; i < n; i++) {
			k = 255 - (2 * k * k * k + i) % 255;
			out[i] = (byte) (in[i] ^ k);
		}
		return out;
	}
}
