/*
 * Carries the answer for a merchant list. Callers reach the merchants through
 * getData().getMerchantMiniVoList(); flag and message have no getters in this class.
 */
package com.mf.col.punch;

import com.mf.col.bean.BusinessMessageBean;

import java.util.List;

/**
 * The server's page of merchants near a point.
 */
public class BusinessListRepsonse {
    private boolean flag;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BusinessMessageBean> merchantMiniVoList;

        public List<BusinessMessageBean> getMerchantMiniVoList() {
            return merchantMiniVoList;
        }
    }
}
