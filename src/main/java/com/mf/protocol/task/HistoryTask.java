/*
 * Holds one page of task items decoded by Gson, together with the paging counts that the JSON
 * sends alongside the list.
 */
package com.mf.protocol.task;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryTask {
    /**
     * Stays null, not empty, when the clubMiniVoList key is missing from the JSON.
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
     * Tests rowsTotal > rowsPerPage * pageNum, which reads pageNum as 1-based. With 45 rows, 20
     * per page and page 2, this gives 45 > 40, so it returns true; on page 3 it gives 45 > 60,
     * false. Unboxing throws NullPointerException if any of the three counts is null.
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
