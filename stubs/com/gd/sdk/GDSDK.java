/**
 * Stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves: its login and
 * member centre are plain dialogs, billing answers unpaid, and what the publisher's server would
 * get is logged under the tag "GDSDK". Every callback and dialog is posted to the UI thread.
 */
package com.gd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.Map;
import java.util.UUID;

public class GDSDK {
    public static final String TAG = "GDSDK";
    private static ValvivikStartListener startListener;
    private static int paidCoins;

    /** Billing stand-in: unpaid (0) unless a test's own call sets the coins that a payment gives. */
    public static void setPaidCoins(int coins) {
        paidCoins = coins;
    }

    private static void post(String log, Runnable callback) {
        Log.d(TAG, log);
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void valvivikStart(Activity activity, final ValvivikStartListener listener) {
        startListener = listener;
        post("valvivikStart", new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public static void valvivikLogin(final Activity activity, final ValvivikLoginListener listener) {
        post("valvivikLogin", new Runnable() {
            @Override
            public void run() {
                final EditText account = new EditText(activity);
                new AlertDialog.Builder(activity).setTitle("Login").setView(account).setCancelable(false)
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onLogin(new User(account.getText().toString(), UUID.randomUUID().toString(),
                                        UUID.randomUUID().toString()), new Server("1"));
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startListener.onExit();
                            }
                        }).show();
            }
        });
    }

    public static void valvivikSinglePay(Activity activity, Map<String, String> params, final ValvivikPayListener listener) {
        post("valvivikSinglePay " + params, new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(paidCoins > 0, paidCoins);
            }
        });
    }

    public static void valvivikCheckServer(Activity activity, final Map<String, String> params,
            final ValvivikCheckServerListener listener) {
        post("valvivikCheckServer " + params, new Runnable() {
            @Override
            public void run() {
                listener.onCheckServer(new Server(params.get("serverCode")));
            }
        });
    }

    public static void valvivikFacebookShare(Activity activity, final GDShareFacebookContent content,
            final ValvivikFacebookShareListener listener) {
        post("valvivikFacebookShare " + content.getLinkUrl(), new Runnable() {
            @Override
            public void run() {
                listener.onFacebookShare(content.getLinkUrl() != null ? 1 : 0);
            }
        });
    }

    public static void valvivikMemberCenter(final Activity activity, Map<String, String> params,
            final ValvivikMemberListener listener) {
        post("valvivikMemberCenter " + params, new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("Member centre")
                        .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onLogout();
                            }
                        })
                        .setNegativeButton("Close", null).show();
            }
        });
    }

    public static void valvivikNewRoleName(Activity activity, String roleId, String roleName) {
        Log.d(TAG, "valvivikNewRoleName " + roleId + " " + roleName);
    }

    public static void valvivikSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
        Log.d(TAG, "valvivikSaveRoleName " + roleId + " " + roleName + " " + roleLevel);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        return false;
    }
}
