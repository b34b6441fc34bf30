/*
 * Captures microphone PCM with AudioRecord, encodes it one 160-sample frame at a time with JSpeex,
 * and appends each packet to an OggSpeexWriter, all inside run. The volatile flag is the only
 * state shared between threads: the controlling thread clears it, and the loop notices at its next
 * check. Teardown in finally always runs, closing the file, releasing the recorder and notifying
 * the listener.
 */
package com.velritec.utils.chat.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * 录音并以 Speex（窄带 8000 Hz 单声道，每帧 160 个样本）写成 Ogg 文件。在自己的线程上运行：
 * 先 setRecording(true)，再 new Thread(recorder).start()；setRecording(false) 结束录音并关闭文件。
 * 每帧的音量（分贝，约 0–90）交给 computerDb，结束时调用 stop。
 */
public class SpeexRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	private static final int FRAME = 160;
	private static final int QUALITY = 8;

	private final String fileName;
	/**
	 * Volatile because another thread clears it to stop the loop, and run also clears it on error
	 * or exit.
	 */
	private volatile boolean isRecording;
	private OnDBComputeListener onDBComputeListener;

	public interface OnDBComputeListener {
		void stop();

		void computerDb(double volume);
	}

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public void setOnDBComputeListener(OnDBComputeListener listener) {
		this.onDBComputeListener = listener;
	}

	@Override
	public void run() {
		// 160 samples × 2 bytes × 10 gives at least 3200 bytes, a buffer of ten frames; the max
		// also covers getMinBufferSize returning a negative error code.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), FRAME * 2 * 10);
		AudioRecord record = null;
		OggSpeexWriter writer = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			SpeexEncoder encoder = new SpeexEncoder();
			// Mode 0 with one channel; the Ogg writer below uses the same mode, rate and channel
			// count so the header matches the packets.
			encoder.init(0, QUALITY, SAMPLE_RATE, 1);
			writer = new OggSpeexWriter(0, SAMPLE_RATE, 1, 1, false);
			writer.open(fileName);
			writer.writeHeader("Encoded with: SpeexRecorder");
			// Recording starts only after the file and header are ready, so no captured audio
			// comes before the header.
			record.startRecording();
			short[] pcm = new short[FRAME];
			byte[] out = new byte[FRAME * 2];
			// If the flag is still false when run starts, only the header is written and the file
			// is closed at once.
			while (isRecording) {
				int read = 0;
				// read can return fewer samples than asked for, so this fills the frame piece by
				// piece, for example 100 samples and then 60.
				while (read < FRAME && isRecording) {
					int n = record.read(pcm, read, FRAME - read);
					// A return of zero or a negative error code ends recording instead of looping
					// again.
					if (n <= 0) {
						isRecording = false;
						break;
					}
					read += n;
				}
				// A partly filled final frame is dropped and never encoded.
				if (read < FRAME) {
					break;
				}
				if (onDBComputeListener != null) {
					// Called on the recording thread once per frame, that is every 160 / 8000 = 20
					// ms.
					onDBComputeListener.computerDb(db(pcm));
				}
				encoder.processData(pcm, 0, FRAME);
				int len = encoder.getProcessedData(out, 0);
				if (len > 0) {
					writer.writePacket(out, 0, len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared here too so isRecording reports false after any exit, including an
			// exception.
			isRecording = false;
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (record != null) {
				// stop is only called while recording, because setup may have failed before
				// startRecording ran.
				if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					record.stop();
				}
				record.release();
			}
			if (onDBComputeListener != null) {
				// Runs on the recording thread after the file is closed, so the file is complete
				// when stop is called.
				onDBComputeListener.stop();
			}
		}
	}

	/** 10·log10(均方值)，静音为 0 */
	static double db(short[] pcm) {
		double sum = 0;
		for (short s : pcm) {
			// s * s is int arithmetic; the largest square, 32768², is 2^30 and fits in an int.
			sum += s * s;
		}
		double mean = sum / pcm.length;
		// Example: every sample at 100 gives a mean of 10000 and 40 dB, and full scale gives about
		// 90.3. A mean below 1 returns 0 instead of a negative value.
		return mean < 1 ? 0 : 10 * Math.log10(mean);
	}
}
