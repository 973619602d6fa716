/*
 * Shows a dialog over an empty layout when this activity opens. If the "internal" string resource
 * is "true", a custom dialog with QQ, Weibo and close views appears; if it is "false", a feedback
 * dialog appears. The dialog buttons get listener objects built with this activity. The public
 * open and send methods start the matching external apps, and return false or do nothing when no
 * app takes the intent. Each resume asks ServiceHelper to notify every package that provides a
 * home-screen activity.
 */
package app.theme.the.sad.man.speedcombustion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.theme.R;

import common.AppInitializer;
import common.AppUtil;
import common.CloseClickListener;
import common.FeedbackCancelListener;
import common.FeedbackOkListener;
import common.QqClickListener;
import common.ServiceHelper;
import common.ThemedDialog;
import common.WeiboClickListener;

import java.util.ArrayList;
import java.util.List;

public class UninstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none);
        String internalFlag = getResources().getString(R.string.internal);
        if (internalFlag != null && internalFlag.equals("true")) {
            showUninstallDialog();
        } else if (internalFlag.equals("false")){
            showUninstallFeedbackDialog();
        }

    }

    public void sendFeedbackEmail() {
        // Prefers one particular mail client, then the stock email app. Otherwise it leaves the
        // package unset, so the system picks any app that accepts plain text. The device brand and
        // model go into the message body.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.feedback_email_title));
        String deviceName = Build.BRAND + " " + Build.MODEL;
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.feedback_email_context, deviceName));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@feedback.example"});
        intent.setType("text/plain");
        if (AppInitializer.isPackageInstalled(this, "com.google.android.gm")) {
            intent.setPackage("com.google.android.gm");
        } else if (AppInitializer.isPackageInstalled(this, "com.android.email")) {
            intent.setPackage("com.android.email");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting fails when the chosen package cannot take the intent or nothing handles it.
        // That failure is ignored, so the user sees no response.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void showUninstallFeedbackDialog() {
        ThemedDialog dialog = new ThemedDialog(this);
        dialog.setPositiveButton(R.string.feedback_ok, new FeedbackOkListener(this, dialog));
        dialog.setNegativeButton(R.string.btn_cancel, new FeedbackCancelListener(this, dialog));
        dialog.setTitle(R.string.uninstall_title);
        dialog.setMessage(R.string.uninstall_feedback);
        dialog.show();
    }

    public void showUninstallDialog() {

        // The layout is set on the window after show(), because the dialog installs its window
        // content when first shown; views are looked up only after that. The dialog is not
        // cancelable, so back presses and outside taps do not dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.activity_uninstall);

        dialog.getWindow().findViewById(R.id.uninstall_qq)
                .setOnClickListener(new QqClickListener(this));

        dialog.getWindow().findViewById(R.id.uninstall_weibo)
                .setOnClickListener(new WeiboClickListener(this));

        dialog.getWindow().findViewById(R.id.uninstall_close)
                .setOnClickListener(new CloseClickListener(this, dialog));

    }

    /**
     * Appends key to a fixed deep-link URI. Returns true once an activity has started, and false
     * when no installed app handles the scheme.
     */
    public boolean openQqQrLink(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean openWeiboLink(){

        final String weiboLink = getResources().getString(R.string.intrnal_uninstall_weibo_link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(weiboLink));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        ServiceHelper.getInstance(getApplicationContext()).onResume(this);
        notifyHomeLaunchers();

    }

    public static void notifyHomeLaunchers() {
        for (String pkg : getHomePackages()) {
            notifyHomePackage(pkg);
        }
    }

    /**
     * Holds one entry per resolved home activity, so a package with two such activities appears,
     * and is notified, twice. Any exception returns whatever was collected so far, possibly an
     * empty list.
     */
    public static ArrayList<String> getHomePackages() {
        ArrayList<String> apps = new ArrayList<String>();
        try {
            // Uses the app-wide context from AppUtil rather than an activity, so these static
            // methods need no instance.
            Context ctx = AppUtil.getContext();
            PackageManager packageManager = ctx.getPackageManager();
            // find all home apps
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resolveInfos) {
                apps.add(info.activityInfo.packageName);
            }

        } catch (Exception e) {
        }
        return apps;
    }

    public static void notifyHomePackage(String pkg) {
        ServiceHelper.getInstance(AppUtil.getContext()).notifyPackage(pkg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceHelper.getInstance(getApplicationContext()).onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
