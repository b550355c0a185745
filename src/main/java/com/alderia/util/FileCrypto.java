/*
 * Scrambles a file into a copy with a header, and back again. encryptFile writes a 16-byte
 * FileHeader with two random keys and the original length. It then XORs every keyA-th byte of each
 * 1024-byte block with values from a Random seeded by keyA ^ keyB. decryptFile reads the header,
 * skips it and repeats the same XOR, which restores the data because both sides draw the same
 * sequence.
 */
package com.alderia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public final class FileCrypto {
	public static final boolean encryptFile(String inFile, String outFile) {
		try {
			// A file that already starts with a valid header is refused, so a file is never
			// wrapped twice.
			if (readHeader(inFile) != null) {
				return false;
			}
			try (FileInputStream fileInputStream = new FileInputStream(inFile);
					FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {

				File file = new File(inFile);
				FileHeader fileHeader = new FileHeader();
				long length = file.length();
				int size = 1024 * 1024;
				int i = 3;
				int j = 1;
				// Files up to 1 MiB get a keyA of 1 to 3, and larger files a keyA of 4 to 15, so
				// bigger files have fewer bytes changed per block.
				if (length > size) {
					i = 12;
					j = 4;
				}

				int keyA = (int) (j + Math.random() * i);
				// keyB ranges from 0 to 254; stored as a byte, values above 127 become negative.
				int keyB = (int) (Math.random() * 255.0D);

				fileHeader.setKeys((byte) keyA, (byte) keyB);
				fileHeader.length = length;
				fileOutputStream.write(fileHeader.toBytes());

				// keyA is both the step between changed bytes and part of the seed. Both methods
				// build the seed from the same signed header bytes, so the Random sequences match.
				int interval = fileHeader.keyA;
				long seed = fileHeader.keyA ^ fileHeader.keyB;
				Random rand = new Random(seed);

				byte[] bytesOut = new byte[1024];
				int itemSize = fileInputStream.read(bytesOut);

				while (itemSize > 0) {
					// Offsets restart at 0 for every block, while the random draws continue across
					// blocks. With keyA 3 and a final block of 10 bytes, offsets 0, 3, 6 and 9
					// change.
					for (int pos = 0; interval * pos < itemSize; pos++) {
						int offset = interval * pos; // 偏移位
						bytesOut[offset] = (byte) (bytesOut[offset] ^ rand.nextInt());
					}

					fileOutputStream.write(bytesOut, 0, itemSize);
					itemSize = fileInputStream.read(bytesOut);
				}

				fileOutputStream.flush();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static final boolean decryptFile(String inFile, String outFile) {
		try {
			FileHeader fileHeader = readHeader(inFile);
			if (fileHeader != null) {
				try (FileInputStream fileInputStream = new FileInputStream(inFile);
						FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {

					// Skips the 16 header bytes that readHeader has already parsed.
					byte[] bytesIn = new byte[16];
					fileInputStream.read(bytesIn);

					int interval = fileHeader.keyA;
					long seed = fileHeader.keyA ^ fileHeader.keyB;
					Random rand = new Random(seed);

					byte[] bytesOut = new byte[1024];
					int itemSize = fileInputStream.read(bytesOut);

					while (itemSize > 0) {
						for (int pos = 0; interval * pos < itemSize; pos++) {
							int offset = interval * pos;
							bytesOut[offset] = (byte) (bytesOut[offset] ^ rand.nextInt());
						}
						fileOutputStream.write(bytesOut, 0, itemSize);
						itemSize = fileInputStream.read(bytesOut);
					}

					fileOutputStream.flush();
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null when the file is shorter than 16 bytes, cannot be read, or its first six bytes
	 * do not unmask to the magic.
	 */
	private static FileHeader readHeader(String inFile) {
		try (FileInputStream fileInputStream = new FileInputStream(inFile)) {
			int bytelength = 16;
			byte[] bytes = new byte[bytelength];
			int readLength = fileInputStream.read(bytes);

			if (readLength == bytes.length) {
				return FileHeader.fromBytes(bytes);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 16-byte header: masked magic (0-5), both keys (6, 7), big-endian length (8-15)
	public static final class FileHeader {
		/**
		 * Written masked into bytes 0 to 5; fromBytes accepts a header only if those bytes unmask
		 * to this text.
		 */
		String magic = "jtager";
		byte keyA;
		byte keyB;
		long length = 0;

		public final byte[] toBytes() {
			byte[] bytes = new byte[16];
			byte[] keyBytes = magic.getBytes();

			for (int pos = 0; pos < keyBytes.length; pos++) {
				// Each magic byte is masked with both keys and the constant, so fromBytes must
				// recover the keys before it can check the magic.
				bytes[pos] = (byte) (keyBytes[pos] ^ this.keyA ^ this.keyB ^ 0xDB);
			}
			bytes[6] = (byte) (this.keyA ^ 0xDB);
			bytes[7] = (byte) (this.keyB ^ 0xDB);

			byte[] lengthBytes = new byte[8];
			for (int pos = 0; pos < 8; pos++) {
				// Shifts of 56, 48 and so on down to 0 put the most significant byte first; a
				// length of 300 ends as 01 2C in bytes 14 and 15 before masking.
				int num = 56 - pos * 8;
				lengthBytes[pos] = (byte) (this.length >>> num);
			}

			for (int pos = 0; pos < lengthBytes.length; pos++) {
				bytes[(pos + 8)] = (byte) (lengthBytes[pos] ^ 0xDB);
			}
			return bytes;
		}

		public static final FileHeader fromBytes(byte[] bytes) {
			// Changes the caller's array in place; this pass removes the constant from all 16
			// bytes and leaves the plain keys at indices 6 and 7.
			for (int pos = 0; pos < bytes.length; pos++) {
				bytes[pos] = (byte) (0xDB ^ bytes[pos]);
			}
			for (int pos = 0; pos < 6; pos++) {
				bytes[pos] = (byte) (bytes[pos] ^ bytes[6] ^ bytes[7]);
			}
			if (new String(bytes, 0, 6).equals("jtager")) {
				FileHeader header = new FileHeader();
				header.setKeys(bytes[6], bytes[7]);
				long length = 0L;
				for (int pos = 8; pos < 16; pos++) {
					// & 0xFF stops negative bytes from sign-extending, so this rebuilds the exact
					// length that toBytes wrote.
					length = length << 8 | bytes[pos] & 0xFF;
				}
				header.length = length;
				return header;
			}
			return null;
		}

		@Override
		public final String toString() {
			return "HeadInfo [key=" + magic + "-" + keyA + "-" + keyB + " , length=" + length + "]";
		}

		public final void setKeys(byte b1, byte b2) {
			keyA = b1;
			keyB = b2;
		}
	}
}
