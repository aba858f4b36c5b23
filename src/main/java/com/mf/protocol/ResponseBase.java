/*
 * Generic envelope for server replies, with a payload in data plus code, message and flag status
 * fields. Its toString prints the status and the payload, showing an empty string for a null
 * payload.
 */
package com.mf.protocol;

public class ResponseBase<T> {

	public static final int RESPONSE_ERROR_WEB_APP = 0;
	public static final int RESPONSE_FAILED = -1;
	public static final int RESPONSE_ERROR_EMPTY = -3;

	public T data;
	public String dataVar;
	public String code;
	private String message;
	private boolean flag;
	private boolean msgEmpty;

	public T getData() {
		return data;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the primitive flag boxed, so the result is never null.
	 */
	public Boolean getFlag() {
		return flag;
	}

	/**
	 * The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
	 */
	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isMsgEmpty() {
		return msgEmpty;
	}

	public void setMsgEmpty(boolean msgEmpty) {
		this.msgEmpty = msgEmpty;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" flag:")
				.append(flag)
				.append(" msgEmpty:")
				.append(msgEmpty)
				.append(" message:")
				.append(message)
				.append(" data:")
				.append(data == null ? "" : data);
		return sb.toString();
	}
}
