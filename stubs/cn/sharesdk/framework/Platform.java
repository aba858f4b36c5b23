// Stand-in for the social share service's platform type: here the one platform is Android's share sheet.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
}
