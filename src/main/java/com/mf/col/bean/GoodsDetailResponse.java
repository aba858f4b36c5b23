/*
 * The server's answer for a goods detail: a success flag and a message, with a DataBean holding
 * the poster's product, price, end time, QR code and image URLs.
 */
package com.mf.col.bean;

/**
 * The server's goods detail, shown on the share poster.
 */
public class GoodsDetailResponse {
    private boolean flag;
    private String message;
    private DataBean data;

    public boolean isFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All the values are kept as strings as received, price and end time included; nothing is
     * parsed here.
     */
    public static class DataBean {
        private String shareQrCode;
        private String mobile;
        private String productName;
        private String price;
        private String endTime;
        private String passportImgUrl;
        private String productImgUrl;

        /**
         * Of these fields, only the QR code has a setter, so it is the only one code can replace
         * after the object is built.
         */
        public void setShareQrCode(String shareQrCode) {
            this.shareQrCode = shareQrCode;
        }

        public String getShareQrCode() {
            return shareQrCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProductName() {
            return productName;
        }

        public String getPrice() {
            return price;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPassportImgUrl() {
            return passportImgUrl;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }
    }
}
