// Stand-in for the Easemob SDK's EMCallBack: the result of a login, logout, send or download.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
