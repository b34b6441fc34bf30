/*
 * Runs Speex playback on background threads through one shared instance. startPlay wraps a decoder
 * in a RecordPlayThread, records it in the static threads list and starts it; the thread then
 * calls decode repeatedly until asked to stop. removeSpeexDecoder stops the first recorded thread
 * and empties the list. SpeexPlayer calls it before a new playback and whenever playback stops.
 */
package com.velritec.milk.utils.chat.speex;

import com.velritec.utils.ListUtils;
import com.velritec.milk.utils.chat.speex.encode.SpeexDecoder;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

public class SpeexManager {

	/**
	 * Created eagerly and not reset by the shown code, so getInstance's null branch is not
	 * reached.
	 */
	private static SpeexManager tools = new SpeexManager();
	private static String TAG = SpeexManager.class.getSimpleName();

	public static SpeexManager getInstance() {
		if (tools == null) {
			tools = new SpeexManager();
			return tools;
		} else {
			return tools;
		}
	}

	/**
	 * Public and static so SpeexPlayer can check whether a clip is still tracked before it starts
	 * another one.
	 */
	public static List<RecordPlayThread> threads = new ArrayList<RecordPlayThread>();

	public void stopEncode() {

	}

	/**
	 * Synchronized on the single instance, so concurrent stop requests made through getInstance
	 * run one at a time.
	 */
	public synchronized void removeSpeexDecoder() {
		if (!ListUtils.isEmpty(threads)) {
			KJLoger.debug("播放完毕,SpeexManager释放维持的对象！");
			threads.get(0).stopRequest();
			threads.clear();
		}
	}

	public void addTread(RecordPlayThread rpt) {
		threads.add(rpt);
	}

	public void startPlay(SpeexDecoder speexdec) {
		RecordPlayThread rpt = new RecordPlayThread();
		getInstance().addTread(rpt);
		// The decoder is assigned before start(), so run() sees it. Starting the thread first
		// could let run find null and exit without playing.
		rpt.speexdec = speexdec;
		rpt.start();
	}

	public class RecordPlayThread extends Thread {
		private volatile boolean stopRequested;
		private SpeexDecoder speexdec;

		/**
		 * Resets the flag on entry, then keeps decoding, passing its own thread id, until
		 * stopRequest sets the flag. A null decoder ends the thread at once.
		 */
		public void run() {
			stopRequested = false;
			try {
				if (speexdec != null) {
					while (!stopRequested) {
						speexdec.decode(getId());
					}
				}
			} catch (Exception t) {
				t.printStackTrace();
			}
		}

		/**
		 * The volatile flag makes the loop exit after the current decode call. The interrupt
		 * breaks any blocking wait, and the decoder reference is dropped.
		 */
		public void stopRequest() {
			stopRequested = true;
			if (this != null) {
				this.interrupt();
				this.speexdec = null;

			}
		}
	}

}
