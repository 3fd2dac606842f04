package valdetor.io;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Reads a file once: its byte count and its CRC-32.
 */
public class CRCValidate {

	long nCount;
	long nCRC;

	public CRCValidate(File file) throws Exception {
		byte[] ab = Files.readAllBytes(file.toPath());
		CRC32 crc = new CRC32();
		crc.update(ab);
		nCount = ab.length;
		nCRC = crc.getValue();
	}

	public long getCount() {
		return nCount;
	}

	public long getCRC() {
		return nCRC;
	}
}
