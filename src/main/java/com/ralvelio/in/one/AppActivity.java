/*
 * Starts the Cocos2d-x game activity. On creation it reads a channel name from manifest metadata,
 * initialises the analytics and agency SDKs with it, and starts the assistant-install and update
 * checks. It then hands itself to LanguageBridge. Resume and pause are forwarded to MobclickAgent
 * for session tracking. On destroy, the agency SDK is released before the superclass tears the
 * activity down.
 */
package com.ralvelio.in.one;

import android.os.Bundle;
import android.util.Log;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.baidu.soleagencysdk.api.CheckCompletion;
import com.baidu.soleagencysdk.api.SoleAgencySDK;
import com.torvezo.sdk.becm.Cfg;
import com.torvezo.sdk.api.SdkManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import third.LanguageBridge;
import third.MetaUtils;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and read by LanguageBridge.showToast as the Toast context, so it must be
	 * assigned before any toast is shown.
	 */
	public static AppActivity pInstance = null;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to the built-in default when the manifest lacks this key; the value becomes
        // the SDK channel ID below.
        String channelName = MetaUtils.getStringMetaDataValue(getApplicationContext(), "YOUTOU_CHANNEL", "mpay_yj_ntAlld6xu192p2tCm6zD0nag_xxl");

        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
        
        Cfg config = new Cfg();
        config.mAppID = "YOUR_APP_ID";
        config.mAppToken = "YOUR_APP_TOKEN";
        config.mChannelID = channelName;
       
        SdkManager.initWithConfig(getApplicationContext(), config);
       
        pInstance = this;
        //设置日志
        StatService.setSendLogStrategy(this.getApplicationContext(),
                SendStrategyEnum.APP_START, 1, false);
		//检查百度手机助手安装状态
        SoleAgencySDK.startToCheckShouzhu(pInstance,
        	new CheckCompletion()
        	{
			  @Override
			  public void checkDidComplete()
			  {
				  Log.e("hm", "百度手机助手安装状态检查完毕");
			  } 
			});         
		
		//版本更新
        BDAutoUpdateSDK.asUpdateAction(pInstance, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {
				Log.e("hm", "百度手机助手版本检测");
			}
        });
       
		//消息传递
        LanguageBridge.getInstance().init(this);
    }

	@Override
	protected void onDestroy() {
		SoleAgencySDK.onDestryActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
