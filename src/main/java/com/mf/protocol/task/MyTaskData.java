/*
 * Carries one page of task items and its paging counts, decoded by Gson from the same JSON keys
 * that HistoryTask reads.
 */
package com.mf.protocol.task;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyTaskData {

    /**
     * Left null rather than empty when the clubMiniVoList key is absent.
     */
    @SerializedName("clubMiniVoList")
    private ArrayList<ClubMiniVoList> mClubMiniVoList;
    @SerializedName("pageNum")
    private Long mPageNum;
    @SerializedName("rowsPerPage")
    private Long mRowsPerPage;
    @SerializedName("rowsTotal")
    private Long mRowsTotal;

    /**
     * Compares rowsTotal with the rows covered by pages 1 through pageNum. rowsTotal 20 with
     * rowsPerPage 10 on pageNum 2 gives 20 > 20, which is false, so an exactly full last page ends
     * paging. A null count makes unboxing throw NullPointerException.
     */
    public boolean haveMore() {
        return mRowsTotal > mRowsPerPage * mPageNum;
    }

    public ArrayList<ClubMiniVoList> getClubMiniVoList() {
        return mClubMiniVoList;
    }

    public void setClubMiniVoList(ArrayList<ClubMiniVoList> clubMiniVoList) {
        mClubMiniVoList = clubMiniVoList;
    }

    public Long getPageNum() {
        return mPageNum;
    }

    public void setPageNum(Long pageNum) {
        mPageNum = pageNum;
    }

    public Long getRowsPerPage() {
        return mRowsPerPage;
    }

    public void setRowsPerPage(Long rowsPerPage) {
        mRowsPerPage = rowsPerPage;
    }

    public Long getRowsTotal() {
        return mRowsTotal;
    }

    public void setRowsTotal(Long rowsTotal) {
        mRowsTotal = rowsTotal;
    }
}
