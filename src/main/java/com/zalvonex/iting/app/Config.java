/*
 * Process-wide mutable network flags, filled once by MainApplication at startup and readable
 * anywhere.
 */
package com.zalvonex.iting.app;

public interface Config {


    /**
     * 网络标志配置
     */
    class Net {
        public static int NET_TYPE = 0;                    //获取网络状态类型的关键标志
        public static boolean NET_STATUS = false;          //网络是否连接的判断
    }
}
