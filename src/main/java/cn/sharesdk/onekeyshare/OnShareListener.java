/*
 * Share callback listener: platform action callbacks plus an isShareing signal.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.PlatformActionListener;

public interface OnShareListener extends PlatformActionListener{
	void isShareing();
}
