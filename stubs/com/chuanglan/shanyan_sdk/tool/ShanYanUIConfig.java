// Stand-in for the one-key sign-in service's auth screen configuration.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    private String navText;
    private String logBtnText;

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
