/*
 * A base Activity for games that passes its lifecycle callbacks to the SDK lifecycle dispatcher
 * and sends the back key to the SDK's exit flow. For attachBaseContext, onCreate and
 * onRequestPermissionsResult, the framework's super method runs first and the SDK is told
 * afterwards. For the other forwarded callbacks, the SDK is told before super runs.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.platform.SDKPlatform;

/**
 * 使用SDK的游戏Activity父类
 */

@SuppressWarnings("unused")
public class BaseGameActivity extends Activity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// The SDK gets the context only after the framework has attached it, together with this
		// activity.
		SDKPlatform.lifecycle().attachBaseContext(newBase, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so the activity is already created when the SDK receives
		// it along with the saved state, which may be null.
		SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Super is not called here, so the back key does not finish the activity by itself; what
		// happens next is up to exitGame.
		exit();
	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		// Subclasses or game code can call this from their own exit buttons to reach the same SDK
		// exit flow as the back key.
		SDKPlatform.game().exitGame();
	}
	
	@Override
	protected void onStart() {
		// The SDK sees onStart before the framework does; the callbacks that follow use the same
		// SDK-first order.
		SDKPlatform.lifecycle().onStart();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		SDKPlatform.lifecycle().onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		SDKPlatform.lifecycle().onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		SDKPlatform.lifecycle().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		SDKPlatform.lifecycle().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SDKPlatform.lifecycle().onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SDKPlatform.lifecycle().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		SDKPlatform.lifecycle().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach the SDK only after the framework has handled them.
		SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
