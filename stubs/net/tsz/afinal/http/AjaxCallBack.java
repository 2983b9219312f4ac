// Stand-in for afinal's AjaxCallBack (not served).
package net.tsz.afinal.http;

/**
 * Unlike afinal's abstract class, this interface has no onFailure or onLoading.
 */
public interface AjaxCallBack<T> {
	void onStart();

	void onSuccess(T t);
}
