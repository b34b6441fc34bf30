/*
 * Queries the platform contacts provider for phone rows and turns each row into a ContactInfo. The
 * cursor is always closed before returning.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * 读取通讯录中的电话号码，每个号码一条 ContactInfo
 */
public class ContactUtil {
	private Context mContext;

	public ContactUtil(Context context) {
		mContext = context;
	}

	/**
	 * 号码去掉空格、横线和 +86 前缀；pinyin 取通讯录的排序键（中文系统上为拼音）转大写，没有时用姓名。
	 */
	public ArrayList<ContactInfo> getContacts() {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		Cursor c = mContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null,
				null, null);
		// ContentResolver.query may return null, and an empty list is returned in that case.
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				String phone = c.getString(2);
				// Rows without a number are skipped rather than producing an entry with no phone.
				if (phone == null) {
					continue;
				}
				// For example, "+86 123-4567" becomes "+861234567", then "1234567" once the prefix
				// is removed.
				phone = phone.replaceAll("[\\s-]", "");
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				// The name falls back to the number and the sort key falls back to the name, so
				// toUpperCase is never called on null.
				String name = c.getString(1) == null ? phone : c.getString(1);
				String sortKey = c.getString(3) == null ? name : c.getString(3);
				ContactInfo info = new ContactInfo();
				// A contact with several numbers yields several entries that share this id.
				info.setId(c.getInt(0));
				info.setDisPlayName(name);
				info.setPhone(phone);
				info.setPinyin(sortKey.toUpperCase());
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
