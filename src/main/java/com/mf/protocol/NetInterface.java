/*
 * Collects server addresses and path constants, and declares Retrofit calls that wrap their
 * payload in ResponseBase. The task calls share one path and pick the operation through the cmd
 * query value. TEST_SHOP is the target that RequestInterceptor switches to for requests tagged
 * with that header.
 */
package com.mf.protocol;

import com.mf.protocol.task.ClubMiniVoList;
import com.mf.protocol.task.HistoryTask;
import com.mf.protocol.task.MyTaskData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetInterface {

	/**
	 * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
	 * the base URL, unlike the relative transfer path below.
	 */
	String TaskMineEntry = "/api/v2/missionApi";

	public static final String TEST_SHOP = "https://store.example/";

	String SERVER_URL = "https://api.example";
	String SHARE_H5_URL = "https://share.example/";
	String H5_URL = "http://203.0.113.10:8886";

	String INVITE_URL = "http://203.0.113.10:8886";
	String LoginEntry = "signin";

	/**
	 * %1$d takes the show type, which ServerUrlHelper fills; for example, 3 gives ShowType=3.
	 */
	String UploadStepEntry = SERVER_URL + "/api/v2/userMovementTrackApi?cmd=getTodayTrack&&ShowType=%1$d&LangID=1&_isAjax=true&AppName=Android";
	String TransferAccountEntry = "accounts/market/finance/transferMoneyAjax";

	@GET(TaskMineEntry)
	Call<ResponseBase<MyTaskData>> getMyTask(@Query("cmd") String cmd, @Query("PageNum") int pageNum, @Query("RowsPerPage") int rowsPerPage);

	@GET(TaskMineEntry)
	Call<ResponseBase<ArrayList<ClubMiniVoList>>> getExchangeTask(@Query("cmd") String cmd);

	@GET(TaskMineEntry)
	Call<ResponseBase<HistoryTask>> getHistoryTask(@Query("cmd") String cmd, @Query("PageNum") int pageNum, @Query("RowsPerPage") int rowsPerPage);

	@GET(TaskMineEntry)
	Call<ResponseBase<String>> exchangeTask(@Query("cmd") String cmd, @Query("MissionID") String missionID, @Query("AdvancedPassword") String advancedGPassword);

	@GET("accounts/market/finance/transferMoneyAjax")
	public Call<ResponseBase<String>> getName(@Query("cmd") String cmd, @Query("BenefitPassportName") String name, @Query("MoneyType") String moneyType);
}
