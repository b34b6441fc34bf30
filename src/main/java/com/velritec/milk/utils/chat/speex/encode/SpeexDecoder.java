/*
 * Ogg page headers give segment tables, and the segments are joined into packets. The first packet
 * sets up the Speex decoder and AudioTrack, and the header packets after it are skipped. Each
 * later packet is decoded and written to the track. The loop stops on end of file, a bad page, a
 * packet that crosses pages, or interruption of the calling thread.
 */
package com.velritec.milk.utils.chat.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放 Ogg/Speex 语音文件：逐页读 Ogg、用 jspeex 解码成 16 位 PCM，经 AudioTrack 播出。
 * 开始时回调 onStart，每个语音包后回调 onPlaying(已播毫秒)，结束时回调 onStop(原因)
 */
public class SpeexDecoder {

	public enum Reason {
		/** 页头不是 "OggS" */
		MISSING_OGG_ID,
		/** 一个包跨页（页末分段长 255），不处理 */
		DONT_HANDLE_255_SIZES,
		/** 播放线程被中断 */
		INTERRUPTED,
		PAUSED,
		/** 播完 */
		FINISHED,
		/** 文件读不了，没有开始播放 */
		NULL
	}

	public interface OnAudioTrackPlayListener {
		void onStart();

		void onPlaying(int ms);

		void onStop(Reason reason);
	}

	private static final String TAG = SpeexDecoder.class.getSimpleName();
	private final File srcPath;
	private OnAudioTrackPlayListener listener;

	public SpeexDecoder(File srcPath) {
		this.srcPath = srcPath;
	}

	public void setOnAudioPlayListener(OnAudioTrackPlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads a little-endian 32-bit value: the bytes 0x40, 0x1F, 0, 0 give 8000.
	 */
	private static int le32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	/** 在调用线程上把整个文件播完（threadId 为播放线程的 id，只用于日志） */
	public void decode(long threadId) {
		Log.d(TAG, "decode " + srcPath + " on thread " + threadId);
		Reason reason = Reason.FINISHED;
		boolean started = false;
		AudioTrack track = null;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(srcPath)));
			// An Ogg page header is always 27 bytes long; a page has at most 255 segments of at
			// most 255 bytes each, which sizes the other two buffers.
			byte[] header = new byte[27], lacing = new byte[255], page = new byte[255 * 255], pcm = null;
			org.xiph.speex.SpeexDecoder speex = null;
			int packetNo = 0, headerPackets = 2, frames = 1, rate = 8000;
			long samples = 0;
			pages: while (true) {
				try {
					// Running out of data while reading a header is a normal end; running out
					// later in a page throws EOFException from readFully, an IOException handled
					// below.
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					reason = Reason.MISSING_OGG_ID;
					break;
				}
				int segments = header[26] & 0xff, size = 0;
				in.readFully(lacing, 0, segments);
				for (int i = 0; i < segments; i++) {
					size += lacing[i] & 0xff;
				}
				in.readFully(page, 0, size);
				// 按分段表切出各个包：分段长 255 表示包还没完
				for (int i = 0, off = 0, len = 0; i < segments; i++) {
					int seg = lacing[i] & 0xff;
					len += seg;
					if (seg == 255) {
						if (i == segments - 1) {
							reason = Reason.DONT_HANDLE_255_SIZES;
							break pages;
						}
						continue;
					}
					// interrupted() also clears the flag; it is polled once per complete packet.
					if (Thread.interrupted()) {
						reason = Reason.INTERRUPTED;
						break pages;
					}
					if (packetNo == 0) {
						// Speex 头：采样率@36、模式@40、声道@48、每包帧数@64、附加头数@68
						rate = le32(page, off + 36);
						int channels = le32(page, off + 48);
						frames = Math.max(1, le32(page, off + 64));
						// One header packet, one comment packet, plus any extra headers; no packet
						// numbered below this is decoded.
						headerPackets = 2 + le32(page, off + 68);
						speex = new org.xiph.speex.SpeexDecoder();
						speex.init(le32(page, off + 40), rate, channels, false);
						// Room for two seconds of 16-bit audio: 8000 Hz mono gives 8000*1*4 =
						// 32000 bytes.
						pcm = new byte[rate * channels * 4];
						int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
						// At least 200 ms of audio; at 8000 Hz mono that is 8000/5*1*2 = 3200
						// bytes.
						int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), rate / 5 * channels * 2);
						track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
						track.play();
						started = true;
						if (listener != null) listener.onStart();
					} else if (packetNo >= headerPackets && len > 0) {
						speex.processData(page, off, len);
						// Decodes the remaining frames of the same packet, so one write carries
						// them all.
						for (int j = 1; j < frames; j++) {
							speex.processData(false);
						}
						int n = speex.getProcessedData(pcm, 0);
						track.write(pcm, 0, n);
						// Converts bytes to samples per channel: 320 bytes of mono are 160
						// samples, which add 20 ms at 8000 Hz.
						samples += n / 2 / speex.getChannels();
						if (listener != null) listener.onPlaying((int) (samples * 1000 / rate));
					}
					packetNo++;
					off += len;
					len = 0;
				}
			}
			if (track != null && reason == Reason.FINISHED) {
				// 等缓冲里剩下的声音播完
				long left = samples - (track.getPlaybackHeadPosition() & 0xffffffffL);
				if (left > 0) Thread.sleep(left * 1000 / rate);
			}
		} catch (InterruptedException e) {
			reason = Reason.INTERRUPTED;
		} catch (IOException e) {
			e.printStackTrace();
			// A read error after playback began is reported the same way as a normal end.
			reason = started ? Reason.FINISHED : Reason.NULL;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Runs on every exit path, so the track is released even after an error.
			if (track != null) {
				track.stop();
				track.release();
			}
		}
		// Called once per decode, on the decoding thread, after the file and track are closed.
		if (listener != null) listener.onStop(reason);
	}
}
