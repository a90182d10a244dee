import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageBundle {

	Image topImage = null;
	Image bottomImage = null;
	boolean mirrored = false;
	Vector entries = new Vector();

	public ImageBundle(InputStream input) {
		int length;
		try {
			// Each part is preceded by a big-endian 16-bit length. At end of stream read gives -1,
			// so the length is negative and no image is read.
			length = input.read() << 8 | input.read();
			if (length > 0) {
				topImage = readImage(input, length);
			}

			length = input.read() << 8 | input.read();
			// A second length of 0 reuses the top image. A length of 1 marks the bundle mirrored
			// (the top image drawn flipped) and leaves the bottom image null.
			if (length <= 0) {
				bottomImage = topImage;
			} else if (length == 1) {
				mirrored = true;
			} else if (length > 1) {
				bottomImage = readImage(input, length);
			}
		} catch (Exception e) {
			// Errors are logged, and the bundle keeps whatever was read before the failure.
			MainMidlet.logError(e.getMessage());
			e.printStackTrace();
		}
	}

	private static Image readImage(InputStream input, int length) throws IOException
	{
		byte[] data = new byte[length];
		new DataInputStream(input).readFully(data);
		return Image.createImage(data, 0, length);
	}
}
