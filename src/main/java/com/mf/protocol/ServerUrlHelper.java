/*
 * Fills UploadStepEntry's show-type placeholder; for example, 1 yields ShowType=1.
 */
package com.mf.protocol;

public class ServerUrlHelper {
	public static final String getTodayTrackUrl(int showType){
		return String.format(NetInterface.UploadStepEntry,showType);
	}

}
