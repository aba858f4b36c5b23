/*
 * The server's answer for a merchant's red packet. The DataBean holds the packet's id, its
 * merchant, a logo and image, the amount as a whole number, and a message.
 */
package com.mf.col.bean;

/**
 * A merchant's red packet, from getMerchantRedBagDetail.
 */
public class RedPacketBean {
    private boolean flag;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String autoID;
        private String merchantID;
        private String logo;
        private String image;
        private String merchantName;
        private int amount;
        /**
         * This message belongs to the packet itself and is separate from the answer's outer
         * message.
         */
        private String message;

        public String getAutoID() {
            return autoID;
        }

        public String getMerchantID() {
            return merchantID;
        }

        public String getLogo() {
            return logo;
        }

        public String getImage() {
            return image;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public int getAmount() {
            return amount;
        }

        public String getMessage() {
            return message;
        }
    }
}
