// Stand-in for ShareSDK's Wechat platform, written from the app's callers: only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
