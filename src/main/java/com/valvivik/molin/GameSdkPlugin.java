/*
 * Bridges calls from the game's JavaScript in the Cordova web view to the hosting MainActivity,
 * which talks to the SDK. execute matches the action string and, for most actions, parses the
 * first argument as a JSON object. It then forwards the call through a small wrapper to the
 * matching MainActivity method, using the static mainActivity reference captured in initialize, so
 * initialize must have run before any execute. Only queryUserInfo and login answer "finish" at
 * once. The payment and server-check calls hand the callback to MainActivity, which answers when
 * the SDK listener fires.
 */
package com.valvivik.molin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkPlugin extends CordovaPlugin {

    /**
     * Static, shared by every plugin instance and set only in initialize; it stays null until
     * Cordova initializes the plugin, and any forwarding method called before that throws
     * NullPointerException.
     */
    public static MainActivity mainActivity ;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
          mainActivity = (MainActivity)cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Unknown actions return false, so Cordova answers them with an "invalid action" error.
        if ("queryUserInfo".equals(action)) {
            // The value is discarded, but getString(0) throws JSONException when args is empty, so
            // a call with no arguments fails before any "finish" is sent.
            args.getString(0);
            queryUserInfo(args,callbackContext);
            callbackContext.success("finish");
            return true;
        }else if ("login".equals(action)) {
            args.getString(0);
            login(args,callbackContext);
            callbackContext.success("finish");
            return true;
        } else if ("getGameYuanBao".equals(action))  { //支付
                // The first argument must be a JSON object encoded as a string; an empty array or
                // a non-JSON string throws JSONException out of execute, and Cordova reports that
                // as an error to the caller.
                JSONObject jo = new JSONObject(args.getString(0));
                pay(jo, callbackContext);
            return true;
        }else if ("logout".equals(action))  { //注销
            // No result is sent on callbackContext for logout, so a JavaScript success or error
            // handler for this action is not invoked from here.
            logout();
            return true;
        }else if ("checkServer".equals(action))  {
            JSONObject jo = new JSONObject(args.getString(0));
            checkServer(jo, callbackContext);
            return true;
        }else if ("checkPurchase".equals(action))  {
            // checkPurchase ends up in MainActivity.Pay (see the checkPurchase wrapper), so it
            // starts a payment using the "chargeId" field of the same JSON.
            JSONObject jo = new JSONObject(args.getString(0));
            checkPurchase(jo, callbackContext);
            return true;
        }else if ("shareFaceBook".equals(action))  {
            JSONObject jo = new JSONObject(args.getString(0));
            shareFaceBook(jo, callbackContext);
            return true;
        }else if ("memberCenter".equals(action))  {
            memberCenter(callbackContext);
            return true;
        }else if ("customerCare".equals(action))  {
            customerCare(callbackContext);
            return true;
        }else if ("createRoleReport".equals(action))  {
            JSONObject jo = new JSONObject(args.getString(0));
            createRoleReport(jo, callbackContext);
            return true;
        }else if ("setRoleInfo".equals(action))  {
            JSONObject jo = new JSONObject(args.getString(0));
            setRoleInfo(jo, callbackContext);
            return true;
        }
        return false;
    }
    public void queryUserInfo(JSONArray jsonArray, CallbackContext callBack){
        mainActivity.queryUserInfo();
    }
    public void login(JSONArray jsonArray, CallbackContext callBack)  {
        System.out.print(jsonArray);
    }
    public void logout() {
        mainActivity.Logout();
    }
    public void pay(JSONObject params, CallbackContext callBack)  {
        mainActivity.Pay(params,callBack);
    }
    public void checkServer(JSONObject params, CallbackContext callBack) {
        mainActivity.checkServer(params,callBack);
    }
    public void checkPurchase(JSONObject params, CallbackContext callBack)  {
        mainActivity.Pay(params,callBack);
    }
    public void shareFaceBook(JSONObject params, CallbackContext callBack)  {
        mainActivity.shareFaceBook(params,callBack);
    }
    public void customerCare(CallbackContext callBack)  {
        // Passes null for params; MainActivity builds what it needs from its own state instead.
        mainActivity.customerCare(null,callBack);
    }
    public void memberCenter(CallbackContext callBack)  {
        // MainActivity.memberCenter reads gdUser and gdServer, so this action only works after an
        // SDK login has completed.
        mainActivity.memberCenter(null,callBack);
    }
    public void createRoleReport(JSONObject params, CallbackContext callBack)  {
        mainActivity.createRoleReport(params,callBack);
    }
    public void setRoleInfo(JSONObject params, CallbackContext callBack)  {
        mainActivity.setRoleInfo(params,callBack);
    }
}
