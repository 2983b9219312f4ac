// Stand-in for afinal's FinalHttp (not served): get fetches a URL as UTF-8 text.
package net.tsz.afinal;

import android.os.*;
import java.net.URL;
import java.util.Scanner;
import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	public void get(String url, AjaxCallBack<String> callBack) {
		callBack.onStart();
		new Thread(() -> {
			try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
				String body = in.hasNext() ? in.next() : "";
				new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(body));
			} catch (Exception e) {
				// A failed fetch is only printed and never reaches the callback, whereas afinal
				// reports it through onFailure.
				e.printStackTrace();
			}
		}).start();
	}
}
