/*
 * Decodes a GIF stream on its own thread into a linked list of full-size ARGB_4444 frame bitmaps.
 * run calls decode, which reads the header and global color table and then walks the content
 * blocks. A graphic control extension sets the delay, transparency and disposal for the next
 * image. Each image descriptor LZW-decodes color indices and composes them over the previous frame
 * according to that frame's disposal. Frames are appended as they finish and reported to the
 * listener one by one, and the listener also gets a final call with index -1. nextFrame walks the
 * list for playback and waits at the tail until decoding has finished.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GifDecoder extends Thread {

	// LZW decoder working arrays
	private short[] prefix;
	/**
	 * suffix[c] is the last pixel index of LZW code c and prefix[c] is the code before it;
	 * pixelStack gathers a code's pixels in reverse order.
	 */
	private byte[] suffix;
	private byte[] pixelStack;
	/**
	 * 0 while decoding normally, 1 on a format or read error, 2 when there is no input, and -1
	 * once decoding has finished.
	 */
	private int status;

	private boolean hasGlobalColorTable;
	private int globalColorTableSize;
	private int[] globalColorTable;
	private int[] localColorTable;
	private int[] activeColorTable;
	private int bgIndex;
	private int bgColor;
	private int previousBgColor;
	// pixel aspect ratio
	private int pixelAspect;

	private boolean hasLocalColorTable;
	private boolean interlace;
	private int localColorTableSize;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;

	private int lastLeft;
	private int lastTop;
	private int lastWidth;
	private int lastHeight;
	private int lastDisposal;
	/**
	 * The current frame's disposal from its graphic control extension; commitFrame copies it to
	 * lastDisposal for the frame that follows.
	 */
	private int disposalMethod;
	private boolean transparency; // use transparent color
	private int delay; // delay in milliseconds
	private int transparentIndex; // transparent index in color table

	private byte[] block;
	private int blockSize;

	/**
	 * The last composed bitmap, used as the base of the next frame unless disposal 3 picks the
	 * frame before it.
	 */
	private Bitmap previousFrame;
	private Bitmap currentBitmap;

	public int width; // full image width
	public int height; // full image height
	private int frameCount;

	/**
	 * Head of the decoded frame list; new frames are always added at the tail.
	 */
	private GifFrame frames;
	/**
	 * Loop count from a NETSCAPE2.0 application extension; it stays 1 when there is none.
	 */
	private int loopCount = 1;

	private GifFrame currentFrame;
	/**
	 * False until nextFrame has first returned the list head.
	 */
	private boolean iterated;

	/**
	 * Only stores the stream and listener; decoding starts when the thread runs.
	 */
	public GifDecoder(InputStream input, ValueChangeListener listener) {
		iterated = false;
		currentFrame = null;
		block = new byte[256];
		blockSize = 0;
		disposalMethod = 0;
		lastDisposal = 0;
		transparency = false;
		delay = 0;
		this.listener = listener;
		data = null;

		this.input = input;
	}

	private ValueChangeListener listener = null;

	@Override
	public void run() {
		// The input stream is checked first; the byte array is used only when there is no stream.
		if (input != null) {
			decode();
		} else if (data != null) {
			decodeFromBytes();
		}
	}

	/**
	 * Unlinks bitmaps while moving the head forward, so frames ends null; a failure while closing
	 * the stream is ignored.
	 */
	public void recycle() {

		while (frames != null) {
			frames.bitmap = null;
			frames = frames.next;
		}

		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
			}
			input = null;
		}
		data = null;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public Bitmap getFirstFrame() {
		return getFrameBitmap(0);
	}

	private void composeFrame() {
		// dest is the whole logical screen in row-major order; before this frame's pixels are
		// drawn it is filled according to the previous frame's disposal.
		int[] dest = new int[width * height];

		// fill in starting image contents based on last image's dispose code
		if (lastDisposal > 0) {
			// Disposal 3 restores the image before last: with frameCount 4 this frame is index 3,
			// n is 2, and frame index 1 is used; n of 1 or less gives no base.
			if (lastDisposal == 3) {
				// use image before last
				int n = frameCount - 2;
				if (n > 0) {
					previousFrame = getFrameBitmap(n - 1);
				} else {
					previousFrame = null;
				}
			}

			if (previousFrame != null) {
				previousFrame.getPixels(dest, 0, width, 0, 0, width, height);

				// copy pixels
				if (lastDisposal == 2) {
					// fill last image rect area with background color
					int c = 0;
					// Disposal 2 clears the previous frame's rectangle to transparent when this
					// frame uses transparency, and to the saved background color otherwise.
					if (!transparency) {
						c = previousBgColor;
					}
					for (int i = 0; i < lastHeight; i++) {
						int row = lastTop + i;
						if (row >= height) {
							break;
						}
						int n1 = row * width + lastLeft;
						int n2 = n1 + lastWidth;
						// Keeps the fill inside its row when the old rectangle runs past the right
						// edge.
						if ((row + 1) * width < n2) {
							n2 = (row + 1) * width; // past dest edge
						}
						for (int k = n1; k < n2; k++) {
							dest[k] = c;
						}
					}
				}
			}
		}

		// copy each source line to the appropriate place in the
		// destination

		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			// Interlaced rows arrive as every 8th row from 0, then every 8th from 4, then every
			// 4th from 2, then every 2nd from 1; a height of 8 gives rows 0, 4, 2, 6, 1, 3, 5, 7.
			if (interlace) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
						case 2:
							iline = 4;
							break;
						case 3:
							iline = 2;
							inc = 4;
							break;
						case 4:
							iline = 1;
							inc = 2;
							break;
						default:
							break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;

			// Rows below the screen are dropped, and each row is cut at the right edge of the
			// screen.
			if (line < height) {
				int k = line * width;
				int dx = k + frameLeft; // start of line in dest
				int dlim = dx + frameWidth; // end of dest line
				if ((k + width) < dlim) {
					dlim = k + width; // past dest edge
				}
				int sx = i * frameWidth; // start of line in source
				while (dx < dlim) {
					// map color and insert in destination
					int index = indexPixels[sx++] & 0xff;
					int c = activeColorTable[index];
					// Color 0 is the transparent slot set in readImageDescriptor, so those pixels
					// leave the base image showing.
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}

		// Replaces the empty bitmap made in readImageDescriptor with the composed pixels.
		currentBitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
	}

	public Bitmap getFrameBitmap(int n) {
		GifFrame frame = getFrameAt(n);
		if (frame == null)
			return null;
		else
			return frame.bitmap;
	}

	/**
	 * Walks the list from the head, so the cost grows with n; an index past the end returns null.
	 */
	public GifFrame getFrameAt(int n) {
		GifFrame frame = this.frames;
		for (int i = 0; frame != null; i++) {
			if (i == n) {
				return frame;
			} else {
				frame = frame.next;
			}
		}
		return null;
	}

	public GifFrame nextFrame() {
		GifFrame frame;
		// While decoding continues (status 0), playback stays on the last frame instead of running
		// off the end; once status is not 0 it wraps to the head.
		if (!iterated) {
			iterated = true;
			frame = this.frames;
		} else {
			if (this.status == 0) {
				if ((currentFrame != null) && (currentFrame.next != null)) {
					currentFrame = currentFrame.next;
				}
			} else {
				currentFrame = (currentFrame == null) ? null : currentFrame.next;
				if (currentFrame == null) {
					currentFrame = frames;
				}
			}
			frame = currentFrame;
		}

		return frame;
	}

	private byte[] data;

	private int decodeFromBytes() {
		this.input = new ByteArrayInputStream(data);
		data = null;

		return decode();
	}

	/**
	 * Reports the result to the listener with index -1: false for a bad header or missing input,
	 * otherwise true with status -1 (or false with status 1 if frameCount is negative); the stream
	 * is closed either way.
	 */
	private int decode() {
		resetState();
		if (input != null) {
			readHeader();

			if (!hasError()) {
				readContents();
				if (frameCount < 0) {
					this.status = 1;
					listener.onValueChanged(false, -1);
				} else {
					this.status = -1;
					listener.onValueChanged(true, -1);
				}
			} else {
				listener.onValueChanged(false, -1);
			}

			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.status = 2;
			listener.onValueChanged(false, -1);
		}
		return this.status;
	}

	private void decodeLzwPixels() {
		int nullCode = -1;
		int npix = frameWidth * frameHeight;
		int available;
		int clear;
		int code_mask;
		int code_size;
		int end_of_information;
		int in_code;
		int old_code;
		int bits;
		int code;
		int count;
		int i;
		int datum;
		int data_size;
		int first;
		int top;
		int bi;
		int pi;

		if ((indexPixels == null) || (indexPixels.length < npix)) {
			indexPixels = new byte[npix]; // allocate new pixel array
		}
		if (prefix == null) {
			prefix = new short[MaxStackSize];
		}
		if (suffix == null) {
			suffix = new byte[MaxStackSize];
		}
		if (pixelStack == null) {
			pixelStack = new byte[MaxStackSize + 1];
		}

		// Initialize GIF data stream decoder.
		data_size = readByte();
		// The minimum code size must be 0 to 11, so that codes fit the 4096-entry tables.
		if (data_size < 0 || data_size >= 12) {
			this.status = 1;
			return;
		}
		// For example, data_size 2 gives clear 4, end-of-information 5, first free code 6, a 3-bit
		// code size and mask 7.
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = nullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		// Codes below clear stand for themselves: a single pixel index with no prefix.
		for (code = 0; code < clear; code++) {
			prefix[code] = 0; // XXX ArrayIndexOutOfBoundsException
			suffix[code] = (byte) code;
		}

		datum = bits = count = first = top = pi = bi = 0;

		// One pixel index is produced per pass; the loop also stops early on end of data, a code
		// beyond the table, or a full table.
		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					if (count == 0) {
						// Read a new data block.
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Each new byte is added above the bits not yet used, so codes are read least
					// significant bit first across byte boundaries.
					datum += ((int) block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}

				// Get the next code.
				code = datum & code_mask;
				// A code larger than available or equal to end-of-information ends the frame, and
				// clear resets the code size and table.
				datum >>= code_size;
				bits -= code_size;

				// Interpret the code
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				if (code == clear) {
					// Reset decoder.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = nullCode;
					continue;
				}

				// The first code after a reset has no earlier code to join, so it gives its own
				// pixel and adds no entry.
				if (old_code == nullCode) {
					pixelStack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				// A code equal to available is not in the table yet; it decodes as old_code
				// followed by the first pixel of old_code.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				// Follows the prefix chain down to a root code, pushing suffixes, so pixels come
				// out in the right order when popped.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 0xff;
				// A full 4096-entry table ends decoding of this frame.
				if (available >= MaxStackSize) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				// When available reaches the next power of two the code grows by one bit:
				// available 8 with mask 7 gives a 4-bit code and mask 15.
				if (((available & code_mask) == 0) && (available < MaxStackSize)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}

			// Pop a pixel off the pixel stack.
			top--;
			// Pops one pixel; top is above zero only while a code's pixel string is still being
			// drained.
			indexPixels[pi++] = pixelStack[top];
			i++;
		}

		// Pixels missing from a short or cut-off stream are set to index 0.
		for (i = pi; i < npix; i++) {
			indexPixels[i] = 0; // clear missing pixels
		}
	}

	private boolean hasError() {
		return this.status != 0;
	}

	/**
	 * Resets decoder state before reading a new stream.
	 */
	private void resetState() {
		this.status = 0;
		frameCount = 0;
		frames = null;
		globalColorTable = null;
		localColorTable = null;
	}

	/**
	 * Reads next byte from input stream.
	 */
	private int readByte() {
		// At end of stream InputStream.read gives -1, and that value is passed on; only an
		// exception sets status 1.
		int curByte = 0;
		try {
			curByte = input.read();
		} catch (Exception e) {
			this.status = 1;
		}
		return curByte;
	}

	/**
	 * Reads next variable length block from input.
	 * 
	 * @return number of bytes stored in "buffer"
	 */
	private int readBlock() {
		// A length byte is followed by up to 255 data bytes, read until complete; a short read
		// sets status 1, and a length of 0 or -1 gives 0.
		this.blockSize = readByte();
		int n = 0;
		if (this.blockSize > 0) {
			try {
				int count = 0;
				while (n < this.blockSize) {
					count = input.read(block, n, this.blockSize - n);
					if (count == -1)
						break;
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (n < this.blockSize) {
				this.status = 1;
			}
		}
		return n;
	}

	/**
	 * Reads color table as 256 RGB integer values
	 * 
	 * @param ncolors - int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	private int[] readColorTable(int ncolors) {
		// Each entry is 3 bytes of RGB; a single read that returns fewer bytes is treated as an
		// error and null is returned.
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			n = input.read(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			this.status = 1;
		} else {
			// Always 256 entries, so any 8-bit pixel index stays in bounds even when the table is
			// smaller.
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				// Packs the entry as opaque ARGB; for example, bytes 255, 0, 0 give 0xFFFF0000.
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	private void readContents() {
		// read GIF file content blocks
		boolean done = false;
		// Dispatches on the block introducer until the trailer or an error; an unknown introducer
		// stops parsing with status 1.
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {

				case 0x2C: // image separator
					readImageDescriptor();
					break;

				case 0x21: // extension
					code = readByte();
					switch (code) {
						case 0xf9: // graphics control extension
							readGraphicControl();
							break;

						case 0xff: // application extension
							readBlock();
							String app = "";
							// The first block of an application extension holds an 11-byte
							// identifier, which is compared with NETSCAPE2.0.
							for (int i = 0; i < 11; i++) {
								app += (char) block[i];
							}
							if (app.equals("NETSCAPE2.0")) {
								readNetscapeExtension();
							} else {
								skipBlocks(); // don't care
							}
							break;

						default: // uninteresting extension
							skipBlocks();
					}
					break;

				case 0x3b: // terminator
					done = true;
					break;

				case 0x00: // bad byte, but keep going and see what happens
					break;

				default:
					this.status = 1;
			}
		}
	}

	/**
	 * Reads Graphics Control Extension values
	 */
	private void readGraphicControl() {
		readByte(); // block size
		int packed = readByte(); // packed fields
		// Disposal is taken from bits 2 to 4 of the packed byte; the unspecified value 0 is
		// treated as 1, keeping the image.
		disposalMethod = (packed & 0x1c) >> 2; // disposal method
		if (disposalMethod == 0) {
			disposalMethod = 1; // elect to keep old image if discretionary
		}
		transparency = (packed & 1) != 0;
		// The delay is stored in hundredths of a second, so 5 becomes 50 ms.
		delay = readShort() * 10; // delay in milliseconds
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}

	/**
	 * Reads GIF file header information.
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the first three bytes of the 6-byte signature are checked, so the version is not
		// checked.
		if (!id.startsWith("GIF")) {
			this.status = 1;
		} else {
			readLogicalScreen();
			if (hasGlobalColorTable && !hasError()) {
				globalColorTable = readColorTable(globalColorTableSize);
				if (globalColorTable != null) {
					bgColor = globalColorTable[bgIndex];
				}
			}
		}
	}

	/**
	 * Reads next frame image
	 */
	private void readImageDescriptor() {
		frameLeft = readShort(); // image position relative to Logical Screen
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		// readShort gives -1 at end of stream, so the negative checks also catch a cut-off
		// descriptor; the long product stops width times height from overflowing int.
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			this.status = 1;
			return;
		}
		int packed = readByte();
		// The local table size is 2 shifted by the low three bits: 0 gives 2 entries and 7 gives
		// 256.
		hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
													// flag
		interlace = (packed & 0x40) != 0; // 2 - interlace flag
		// 3 - sort flag
		// 4-5 - reserved
		localColorTableSize = 2 << (packed & 7); // 6-8 - local color table
													// size
		if (hasLocalColorTable) {
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			// With the global table in use, a background index equal to the transparent index
			// makes the background transparent.
			if (bgIndex == transparentIndex) {
				bgColor = 0;
			}
		}
		if (activeColorTable == null) {
			this.status = 1; // no color table defined
		}

		if (hasError()) {
			return;
		}

		int save = 0;
		// The transparent slot is set to 0 only while this frame is decoded and composed, and is
		// restored afterwards because a global table is shared.
		if (transparency) {
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0; // set transparent color
													// if specified
		}

		decodeLzwPixels(); // read pixel color indices

		// Reads past the rest of the image data up to its zero-length terminator.
		skipBlocks(); // skip any extension blocks too

		if (!hasError()) {
			frameCount++;
			// create new image to receive frame data

			currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

			composeFrame();

			// The first frame also becomes currentFrame; later frames are linked after walking to
			// the tail.
			if (frames == null) {
				frames = new GifFrame(currentBitmap, this.delay);
				currentFrame = frames;
			} else {
				GifFrame f = frames;
				while (f.next != null) {
					f = f.next;
				}

				f.next = new GifFrame(currentBitmap, this.delay);
			}

			if (transparency) {
				activeColorTable[transparentIndex] = save;
			}

			// Must follow composition and the color restore, since it saves this frame's geometry
			// and bitmap and clears the per-frame control values.
			commitFrame();

			listener.onValueChanged(true, frameCount);
		}
	}

	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readLogicalScreen() {
		// logical screen size
		width = readShort();
		height = readShort();
		// A zero, negative or overflowing screen size sets status 1, and the rest of the
		// descriptor is still read.
		if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
			this.status = 1;
		}
		// packed fields
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table
													// flag
		// 2-4 : color resolution
		// 5 : gct sort flag
		globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
		// The background index is used in readHeader to pick bgColor from the global table.
		bgIndex = readByte(); // background color index
		pixelAspect = readByte(); // pixel aspect ratio
	}

	/**
	 * Reads Netscape extenstion to obtain iteration count
	 */
	private void readNetscapeExtension() {
		do {
			readBlock();
			// Sub-block id 1 holds a little-endian loop count: bytes 0x0A, 0x00 give 10.
			if (block[0] == 1) {
				// loop count sub-block
				int b1 = ((int) block[1]) & 0xff;
				int b2 = ((int) block[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * Reads next 16-bit value, LSB first
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}

	/**
	 * Reset local variables for next frame
	 */
	private void commitFrame() {
		// Saves this frame's disposal and rectangle so the next composeFrame can clear or restore
		// it.
		lastDisposal = disposalMethod;
		lastLeft = frameLeft;
		lastTop = frameTop;
		lastWidth = frameWidth;
		lastHeight = frameHeight;
		previousFrame = currentBitmap;
		previousBgColor = bgColor;

		// Resets the control values so a following image with no graphic control extension gets
		// disposal 0, no transparency and no delay.
		disposalMethod = 0;
		transparency = false;
		delay = 0;
		localColorTable = null;
	}

	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipBlocks() {
		// Stops at the zero-length terminator or at end of stream, because readBlock then returns
		// with blockSize not positive.
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * Table size
	 */
	private final static int MaxStackSize = 4096;
	// max decoder pixel stack size

	private byte[] indexPixels; // current frame index pixels

	// Stream containing gif data
	private InputStream input;
}
