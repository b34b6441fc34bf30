// Stand-in for ShareSDK's OnekeyShare: the share dialog; nothing is shared.
package cn.sharesdk.onekeyshare;

public class OnekeyShare {
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}
}
