/*
 * Sets up the settings screen in a bundled font, shows the installed version name, and checks a
 * remote address for a newer build both on creation and on each tap of the update button. The
 * response is plain text split on "|", and its first field is compared with the installed version
 * code. When it is higher, a dialog shows the release details, its OK button opens the fourth
 * field as a URI, and the new-version line is rewritten.
 */
package com.obsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SettingActivity extends Activity{
	
	/**
	 * Kept as a field so the asynchronous success callback can overwrite it with the remote
	 * version name.
	 */
	TextView text_new_version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		//设置字体
		Typeface typeFace =Typeface.createFromAsset(getAssets(), "fonts/ALKATIPBasmaTom.TTF");
		TextView info=(TextView) findViewById(R.id.text_info);
		info.setTypeface(typeFace); 
		//显示当前版本号
		TextView text_local_version=(TextView) findViewById(R.id.text_local_version);
		text_local_version.setTypeface(typeFace); 
		text_new_version=(TextView) findViewById(R.id.text_new_version);
		text_new_version.setTypeface(typeFace);
		
		text_local_version.setText(getResources().getString(R.string.local_version).trim()+"\n"+"V："+CHelper.getVersionName(SettingActivity.this, "com.obsalio"));
		// Both lines start with the installed version name, and this one changes only when a newer
		// code is reported.
		text_new_version.setText(getResources().getString(R.string.new_version).trim()+"\n"+"V："+CHelper.getVersionName(SettingActivity.this, "com.obsalio"));
		
		//检查更新
		Button updateBtn=(Button)findViewById(R.id.btn_update);
		updateBtn.setTypeface(typeFace); 
		// One check runs as soon as the screen opens, then one more for every button tap.
		this.checkUpdate();
		updateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.checkUpdate();
			}
		});
	}
	
	
	  private void checkUpdate() {
		  FinalHttp fh =new FinalHttp();
		  fh.get("https://app.updates.example/update2.html",new AjaxCallBack<String>(){
				  @Override
				  public void onStart() {
					  Toast.makeText(SettingActivity.this, getResources().getString(R.string.checking), 1000).show();
				  }
				  @Override
				  public void onSuccess(String t) {
					  System.out.println(t);
					  try{
						  // Expected fields: s[0] is an integer version code, s[1] a version name,
						  // s[2] a description and s[3] a URI; for "5|V2|notes|uri" with installed
						  // code 4, 5 > 4 shows the dialog.
						  final String s[]=t.split("\\|");
						  if(Integer.valueOf(s[0])>CHelper.getVerCode(SettingActivity.this, "com.obsalio")){
							  //若有新版本
							  AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingActivity.this);
							  alertBuilder.setMessage(s[1]+"\n"+s[2])
							  .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int which) {
									  // The array is final so this listener can read s[3] when the
									  // user presses OK.
									  Uri uri=Uri.parse(s[3]);
									  Intent it = new Intent(Intent.ACTION_VIEW,uri);
									  SettingActivity.this.startActivity(it);
								  }
                                  }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                    	  dialog.cancel();
                                      }
                                  }).create();
							   alertBuilder.show();
							   // The text is set after the dialog has been shown, so it changes
							   // only when an update exists.
							   text_new_version.setText(getResources().getString(R.string.new_version)+"\n"+"V："+s[1]); 
						  }
						  else{
							  //已是最新版本
							  Toast.makeText(SettingActivity.this, "当前为最新版本", 1000).show();
						  }
					  }
					  catch(Exception e){
						  // A non-numeric s[0] or too few fields raises an exception that ends up
						  // here, and only a stack trace is printed.
						  e.printStackTrace();
					  }
					  
				  }
			});
	  }
}
