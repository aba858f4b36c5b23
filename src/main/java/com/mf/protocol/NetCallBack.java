package com.mf.protocol;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for calls whose body extends ResponseBase; fail reports that no response was obtained.
 */
public interface NetCallBack<T extends ResponseBase> {
	/**
	 * Got the response from server successfully
	 *
	 * @param call     Retrofit call used for send request.
	 * @param response Retrofit response.
	 */
	void responseRequestSuccess(Call<T> call, Response<T> response);

	/**
	 * Failed to connect to server or send request to server.
	 *
	 * @param call Retrofit call which is could be used to renew request.
	 * @param id   Failure id.
	 */
	void responseRequestFail(Call<T> call, int id);
}
