/*
 * Constants shared with a content provider: its authority string and, for the account table, the
 * content URI, MIME types, column names and default sort order.
 */
package com.velritec.milk.contentProvider;

import android.net.Uri;
import android.provider.BaseColumns;

public class WorldAccount {
	
	private WorldAccount(){}
	
	public static final String AUTHORITY = "com.velritec.milk.WorldContent";
	
	public static final class Account implements BaseColumns{
		
		private Account(){}
		
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/account");
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";

	    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";
	    
	    /**
	     * Sorts on the MODIFIEDDATE column, newest rows first.
	     */
	    public static final String DEFAULT_SORT_ORDER = "modified DESC";

	    public static final String ACCOUNT = "account";

	    public static final String PASSWORD = "password";

	    public static final String LOGINMODEL = "loginModel";
	    
	    public static final String EXTRA = "extra";

	    public static final String CREATEDDATE = "crtime";

	    public static final String MODIFIEDDATE = "modified";
		
	}
	
	

}
