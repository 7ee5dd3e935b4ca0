/*
 * Hosts the Cordova web view and drives the SDK session around it. onCreate locks portrait, keeps
 * the screen on, shows a splash dialog and starts the SDK, whose success callback runs login. The
 * login listener stores the user and server, loads the game URL carrying session data, and hides
 * the splash a second later. Methods called by GameSdkPlugin keep the Cordova callback in a field
 * and answer from the SDK listener. gdUser and gdServer are shared state set at login and read by
 * checkServer and memberCenter. Logout removes the web view and logs in again, and the lifecycle
 * calls are forwarded to the SDK.
 */
package com.valvivik.molin;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements View.OnClickListener  {
    private String mOpenUID = "";

    public static String LOG_TAG = "mljt";
    public static String SDK_CHANNEL= "qile_android";
    public User gdUser;
    public Server gdServer;
    /**
     * Holds only the latest payment callback; if Pay is called twice before the first result, the
     * first listener reads this field and answers the second caller.
     */
    public CallbackContext payCallback;
    public CallbackContext checkServerCallBack;
    public CallbackContext loginCallback;
    PopupWindow popupWindow;
    View contentview;
    private FragmentManager fragmentManager;
    private SplashDialogFragment splashFragment;
    private FragmentTransaction transaction;
    private SplashDialogFragment splashDialog;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initSplashWindow();
        GDSDK.valvivikStart(this, new ValvivikStartListener()  {

            @Override
            public void onSuccess() {
                login();
            }
            @Override
            public void onExit() {
                System.exit(0);
            }
        });
}

    public void login()  {
        GDSDK.valvivikLogin(this, new ValvivikLoginListener() {

            @Override
            public void onLogin(User user, Server server) {
                System.out.println("user:" + user + "  server:" + server);
                gdUser = user;
                gdServer = server;
                // The result is launchUrl followed by
                // ?channel=qile_android&td_channelid=qile_android&userId=<session
                // id>&user_token=<token>; note that the userId parameter carries getSessionId, not
                // getUserId.
                String url =new StringBuilder(String.valueOf(launchUrl))
                            .append("?channel=")
                            .append(SDK_CHANNEL)
                            .append("&td_channelid=")
                            .append(SDK_CHANNEL)
                            .append("&userId=")
                            .append(gdUser.getSessionId())
                            .append("&user_token=")
                            .append(gdUser.getToken())
                            .toString();
                // session id and token are left out of the log
                Log.d(LOG_TAG, url.substring(0, url.indexOf("&userId=")));
                // Replaces whatever page the web view shows with the game URL, both on first login
                // and on a re-login after Logout.
                loadUrl(url);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        hideSplashWindow();
                    }
                };
                // Each login runs hideSplashWindow on the UI thread after 1000 ms.
                new Handler(Looper.getMainLooper()).postDelayed(task, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    
    /**
     * 初始化popupWindow
     */
    private void initPopwindow() {
    	
    	//初始化contentView
    	initPopContentView();
    	
    	//实例化popupWindow
    popupWindow = new PopupWindow(contentview, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setFocusable(true);  
    popupWindow.setOutsideTouchable(false);
    }
    
    /**
     * 初始化显示信息界面
     */
    private void initPopContentView() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root layout params are not applied; the popup
        // sets its own MATCH_PARENT size instead.
        contentview = inflater.inflate(R.layout.pop, null);
        contentview.setFocusableInTouchMode(true);
    }
    private void initSplashWindow() {
	    // Each call creates a new dialog and overwrites the field, so hideSplashWindow can only
	    // dismiss the most recently shown one.
	    splashDialog = new SplashDialogFragment();
	    
	    transaction = this.getFragmentManager().beginTransaction();
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    splashDialog.show(transaction, "df");
    }
	private void hideSplashWindow() {
		// onCreate and Logout both call initSplashWindow before login, so this guard only matters
		// if hideSplashWindow runs by another path.
		if (splashDialog != null) {
			splashDialog.dismissDialog();
		}
	}
	private void removeWebView() {
		// After this appView is null, so anything that later touches appView before a new one is
		// created would fail.
		appView.handleDestroy();
		appView = null;
	}
    public void queryUserInfo()  {

    }
    public void Logout()  {
        runOnUiThread(new Runnable()    {


            @Override
            public void run() {
                // On logout, from the game or the SDK, the splash covers the screen, the web view is
                // removed after 500 ms, and login starts again right away and reloads the game URL.
                initSplashWindow();

                // Created inside runOnUiThread, so this Handler is bound to the main looper and
                // removeWebView runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removeWebView();
                    }
                }, 500);

                login();

            }

        });
    }
    public void Pay(JSONObject params,CallbackContext context)  {
        payCallback = context;
        // Defaults to an empty string; if "chargeId" is missing, the exception is only printed and
        // the payment is still sent with an empty proItemid.
        String chargeId = "";
        try {
            chargeId = params.getString("chargeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("proItemid", chargeId);
        GDSDK.valvivikSinglePay(this, paramMap, new ValvivikPayListener(){

            @Override
            public void onPayResult(boolean success, int coin) {
                JSONObject retJson = new JSONObject();
                if(success){
                    Toast.makeText(MainActivity.this, "支付点数：" + coin, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
                try {
                    // Both outcomes go through success(), so JavaScript must check code: "0" for a
                    // paid result, "-1" for a failure; the coin count is shown only in the toast.
                    retJson.put("code", success?"0":"-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payCallback.success(retJson);
            }
        });
    }
    public void checkServer(JSONObject params,CallbackContext context) {
        checkServerCallBack = context;
        String ServerId = "";
        try {
            ServerId = params.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // gdUser is null until the login listener fires, so a server check before login throws
        // NullPointerException.
        paramMap.put("userId", gdUser.getUserId());
        paramMap.put("serverCode", ServerId);
        GDSDK.valvivikCheckServer(this, paramMap, new ValvivikCheckServerListener(){

            @Override
            public void onCheckServer(Server server) {
                JSONObject retJson = new JSONObject();
                try {
                    // retCode is "0" for every callback; the Server passed to the listener is not
                    // used.
                    retJson.put("retCode", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkServerCallBack.success(retJson);
            }
        });
    }

     public void checkPurchase(JSONObject params,CallbackContext context) {

    }
    public void shareFaceBook(JSONObject params,CallbackContext context) {
    GDShareFacebookContent linkContent = new GDShareFacebookContent();
    //分享的内容的链接,为必填字段
    linkContent.setLinkUrl("http://www.baidu.com");
    GDSDK.valvivikFacebookShare(this, linkContent, new ValvivikFacebookShareListener() {

        @Override
        public void onFacebookShare(int resultCode) {
           // Only resultCode 1 shows a toast, and context is never completed, so JavaScript gets
           // no share result.
           if(resultCode == 1){
          Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_LONG).show();
           }
        }
    });



    }
    public void memberCenter(JSONObject params,CallbackContext context) {
    HashMap<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("userId", gdUser.getUserId());
    paramMap.put("serverCode", gdServer.getServercode());
    GDSDK.valvivikMemberCenter(this, paramMap, new ValvivikMemberListener(){
        @Override
        public void onLogout() {

            // A logout from the member center runs the same teardown and re-login as a logout from
            // the game.
            Logout();
        }
    });
    }
    public void customerCare(JSONObject params,CallbackContext context) {

    }
    public void createRoleReport(JSONObject params,CallbackContext context) {
    String RoleId = "";
    String RoleName ="";
    try {
        // If "roleName" is missing, RoleId keeps the value already parsed and RoleName stays "";
        // setRoleInfo reads the lowercase key "rolename" instead.
        RoleId = params.getString("roleId");
        RoleName = params.getString("roleName");
    } catch (JSONException e) {
        e.printStackTrace();
    }
    GDSDK.valvivikNewRoleName(this,RoleId,RoleName);
    }
    public void setRoleInfo(JSONObject params,CallbackContext context) {
    String RoleId = "";
    String RoleName ="";
    String rolelevel ="";
    try {
        RoleId = params.getString("roleId");
        RoleName = params.getString("rolename");
        rolelevel = params.getString("rolelevel");
    } catch (JSONException e) {
        e.printStackTrace();
    }
    // Any field missing from params is sent as an empty string, because each parse stops at the
    // first JSONException.
    GDSDK.valvivikSaveRoleName(this,RoleId,RoleName,rolelevel);
    }
    @Override

    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 以下为生命周期函数
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then passes the same event to the SDK.
        GDSDK.onStart(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        GDSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GDSDK.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDSDK.onResume(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        GDSDK.onDestroy(this);
    }
    
    /**
     * 返回按钮，不关闭应用程序
     */
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			// Consuming BACK here keeps the app open; the SDK still gets it for its own pages, but
  			// onBackPressed is not reached through this path.
  			GDSDK.onBackPressed();
  			return true;
  		}
  		return super.onKeyDown(keyCode, event);
  	}
    
    @Override
    public void onBackPressed() {
    	// The SDK returns true when it handled BACK itself; only then is the default behaviour
    	// skipped.
    	if (GDSDK.onBackPressed()) {
    		return;
    	}
    	super.onBackPressed();
    }

    
}
