/*
 * Static helpers that open screens from any Context: a web view showing the shop page, or the
 * about screen.
 */
package com.bradenia.erouter.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bradenia.erouter.menuModules.AboutActivity;
import com.bradenia.erouter.menuModules.WebViewActivity;

public class CommonMethod {
	
	public static void startBuyActivity(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("Erouter", Context.MODE_PRIVATE);
		String url = sharedPreferences.getString("buyurl", "");
		// A missing or empty stored buyurl falls back to the built-in shop address.
		if(url.equals("")){
			url="http://www.shop.example";
		}
		Intent buyIntent = new Intent(context,WebViewActivity.class); 		
		// The chosen address and a fixed title are passed as extras.
		buyIntent.putExtra("title", "购买设备");
		buyIntent.putExtra("url", url);
		context.startActivity(buyIntent);
	};

	public static void startAboutActivity(Context context){
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

}
