// Stand-in for ShareSDK onekeyshare's OnekeyShareTheme.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
