/*
 * Builds the XML strings sent over the chat connection. Each static method serializes one iq
 * element wrapping a milk element, sets xmlns and userid from the caller, and returns the text
 * collected in a StringWriter. The two requestChatMsg overloads also stamp target and the current
 * send time. They then choose the body and suffix by message type (1 text, 2 image, 3 audio)
 * before writing the type attribute and the body text. Any exception is printed and swallowed, so
 * the caller may get an incomplete or empty string instead of an error.
 */
package com.velritec.milk.utils.XmppUtil;

import android.graphics.Bitmap;
import android.util.Xml;

import com.velritec.utils.BitmapDrawableTool;
import com.velritec.milk.utils.Constant;
import com.velritec.utils.File2Base64;
import com.velritec.utils.FileUtils;
import com.velritec.utils.KYBitmapUtils;

import java.io.StringWriter;
import com.velritec.milk.utils.KYDateTimeUtil;

import org.kymjs.kjframe.utils.KJLoger;
import org.xmlpull.v1.XmlSerializer;

public class XMLSerializerWriter {

	public static final String TAG = XMLSerializerWriter.class.getSimpleName();

	// 赋值认证信息
	public static String requestAuth(String providerAuth, String UserID) {
		// The result is an XML declaration followed by an iq element holding an empty milk element
		// that carries only the xmlns and userid attributes.
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer(); // 实例化xml序列化接口
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", null);
			xmlSerializer.startTag(null, "iq");
			xmlSerializer.startTag(null, "milk");
			xmlSerializer.attribute(null, "xmlns", providerAuth);
			xmlSerializer.attribute(null, "userid", UserID);
			xmlSerializer.endTag(null, "milk");
			xmlSerializer.endTag(null, "iq");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		KJLoger.debug(writer.toString());
		return writer.toString();
	}

	/**
	 * text is the message body for type 1 and a file path for types 2 and 3. Any other type leaves
	 * content null and writes no suffix attribute.
	 */
	public static String requestChatMsg(String providerAuth, String UserID,
			int type, String target, String text) {
		String content = null;
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", null);
			xmlSerializer.startTag(null, "iq");
			xmlSerializer.startTag(null, "milk");
			xmlSerializer.attribute(null, "xmlns", providerAuth);
			xmlSerializer.attribute(null, "userid", UserID);
			// ttg is always "0" here, while the XmppMsgInfo overload omits it.
			xmlSerializer.attribute(null, "ttg", "0");
			xmlSerializer.attribute(null, "target", target);
			xmlSerializer.attribute(null, "sendtime",
					KYDateTimeUtil.ParseDateToString(KYDateTimeUtil
							.getCurrentSystemTime()));
			switch (type) {
			// 文字类型
			case 1:
				content = text;
				xmlSerializer.attribute(null, "suffix", "");
				break;
			// 转成base64编码放进去
			case 2:
				String picPath = text;
				// The picture is shrunk to a thumbnail before Base64 encoding, so the message
				// carries a reduced PNG rather than the original file bytes.
				Bitmap mBitmap = BitmapDrawableTool.getInstance()
						.createImageThumbnail(picPath, 128, 16 * 1024);
				content = KYBitmapUtils.bitmapToString(mBitmap);
				xmlSerializer.attribute(null, "suffix", "png");
				// The Bitmap is only needed to produce the string, so it is recycled right after
				// encoding. The null check covers a thumbnail call that returned nothing.
				if ((mBitmap != null) && (!mBitmap.isRecycled())) {
					mBitmap.recycle();
				}
				break;
			// 转成base64放进去
			case 3:
				String audioPath = text;
				try {
					// Blocks the calling thread for 500 ms before the audio file is read. An
					// interrupt only cuts the wait short, and encoding still goes ahead.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				content = File2Base64.encodeBase64File(audioPath);
				xmlSerializer.attribute(null, "suffix", "spx");
				break;
			}
			// All attributes, type included, must be written before text(), because XmlSerializer
			// accepts no attributes once element content has started. Moving this below the text
			// call would throw, and the catch would return a truncated document.
			xmlSerializer.attribute(null, "type", type + "");
			// 写入消息内容
			xmlSerializer.text(content);
			xmlSerializer.endTag(null, "milk");
			xmlSerializer.endTag(null, "iq");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		KJLoger.debug(writer.toString());
		return writer.toString();
	}

	/**
	 * Same envelope, built from an XmppMsgInfo, with content holding a file path for image and
	 * audio. Unlike the other overload, it writes no ttg attribute, decodes the whole image file
	 * rather than a thumbnail, and does not log the result.
	 */
	public static String requestChatMsg(String providerAuth, XmppMsgInfo info) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", null);
			xmlSerializer.startTag(null, "iq");
			xmlSerializer.startTag(null, "milk");
			xmlSerializer.attribute(null, "xmlns", providerAuth);
			xmlSerializer.attribute(null, "userid", info.getUserid());
			xmlSerializer.attribute(null, "target", info.getTarget());
			xmlSerializer.attribute(null, "sendtime",
					KYDateTimeUtil.ParseDateToString(KYDateTimeUtil
							.getCurrentSystemTime()));
			String content = null;

			// 文字类型
			if (info.getType() == 1) {
				content = info.getContent();
				xmlSerializer.attribute(null, "suffix", "");
			}
			// 转成base64编码放进去
			else if (info.getType() == 2) {
				String picPath = info.getContent();
				Bitmap bitmap = BitmapDrawableTool.getInstance()
						.file2Bitmap(picPath);
				content = KYBitmapUtils.bitmapToString(bitmap);
				xmlSerializer.attribute(null, "suffix", "png");
			}
			// 转成base64放进去
			else if (info.getType() == 3) {
				String audioPath = info.getContent();
				content = File2Base64.encodeBase64File(audioPath);
				// On each audio send, the encoded audio is also written to a fixed file under
				// Constant.AUDIO_DIR, besides going into the message body.
				FileUtils.writeFile(Constant.AUDIO_DIR + "AudioBase64b.txt",
						content);
				xmlSerializer.attribute(null, "suffix", "spx");
			}

			xmlSerializer.attribute(null, "type", info.getType() + "");
			// 写入消息内容
			xmlSerializer.text(content);
			xmlSerializer.endTag(null, "milk");
			xmlSerializer.endTag(null, "iq");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}
}
