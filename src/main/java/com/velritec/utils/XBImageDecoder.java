/*
 * Decodes images for Universal Image Loader by reading the stream twice. A first pass learns the
 * size and EXIF rotation, and a second pass decodes the bitmap with options sized from that first
 * pass. The first pass reads through a close shield so the underlying stream survives it. The
 * stream is closed in the finally block whether decoding succeeds or fails.
 */
package com.velritec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class XBImageDecoder extends BaseImageDecoder {

	boolean loggingEnabled;
	
	public XBImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
		this.loggingEnabled = loggingEnabled;
	}
	
	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		InputStream imageStream = getImageStream(decodingInfo);
		try {
		// The mark limit is the byte count available now plus one, so reset() below can return to
		// the start after the probe has read.
		imageStream.mark( imageStream.available() + 1 );
		
		// keeps the size/rotation probe from closing the stream before it is reset and decoded
		InputStream imageStream2 = new CloseShieldInputStream(imageStream);
		ImageFileInfo imageInfo = defineImageSizeAndRotation(imageStream2, decodingInfo);
		BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, decodingInfo);
		// Rewinds to the marked start; without this the decode would begin where the probe stopped
		// reading.
		imageStream.reset();
		Bitmap decodedBitmap = decodeStream(imageStream,  decodingOptions);
	
		// A null bitmap is logged and returned as is, with no scaling or rotation applied.
		if (decodedBitmap == null) {
			L.e("Image can't be decoded [%s]", decodingInfo.getImageKey());
		} else {
			decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, decodingInfo, imageInfo.exif.rotation, imageInfo.exif.flipHorizontal);
		}
		return decodedBitmap;
		} finally {
			IoUtils.closeSilently(imageStream);
		}
	}
		
	private Bitmap decodeStream(InputStream imageStream, BitmapFactory.Options decodingOptions){
		Bitmap bb =  BitmapFactory.decodeStream(imageStream, null, decodingOptions);
		return bb;
	}
}
