/*
 * Holds reassignable static server addresses and returns the avatar upload URL as a fixed string.
 */
package com.mf.network;

/**
 * 网络环境配置工具类
 */
public class NetConfigUtil {


    public static String ServiceHost = "https://api.example";
    public static String Url = "http://203.0.113.10:8886";

    public static String uploadAvaterFile()
    {
       return "https://api.example/api/v2/fileApi?cmd=default";

    }

}
