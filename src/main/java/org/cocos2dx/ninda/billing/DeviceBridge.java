/*
 * Answers device queries and runs device actions for script code. handleCall maps a command name
 * to one method and returns its result as a string, with booleans as "true" or "false". Queries
 * run on the calling thread and return at once. Actions that show UI, open other screens or touch
 * notifications are posted through DefineConst.runOnUiThread, and handleCall returns "" before
 * they run. System services are read through the shared DefineConst.mContext. The dialog action
 * reports back to the client through NativePlugins.
 */
package org.cocos2dx.ninda.billing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.cocos2dx.ninda.utils.DialogUtils;
import org.cocos2dx.ninda.utils.NotificationUtils;
import org.cocos2dx.ninda.utils.SignatureHasher;
import org.cocos2dx.ninda.utils.SystemUtils;
import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;

public class DeviceBridge
{
    private static DeviceBridge instance = null;
    /**
     * Creates the single shared bridge on the first call and returns that same object afterwards.
     */
    public static DeviceBridge getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceBridge();
        }
        return instance;
    }

    public String getNetworkType()
    {
        ConnectivityManager connManager
                = (ConnectivityManager) DefineConst.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no network.
        if (connManager == null)
        {
            return "none";
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so a device that is joining
        // Wi-Fi already gets a type.
        boolean isConnect = (networkInfo != null) && networkInfo.isConnectedOrConnecting();
        if (!isConnect)
        {
            return "none";
        }

        // Collapses network types into three labels. For example, TYPE_MOBILE gives "3g",
        // TYPE_ETHERNET or TYPE_VPN gives "wifi", and TYPE_DUMMY or any unlisted type gives
        // "none".
        switch (networkInfo.getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return "3g";
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_VPN:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return "wifi";
            case ConnectivityManager.TYPE_DUMMY:
            default:
                return "none";
        }
    }

    /**
     * Returns true when the package manager knows the named package, otherwise false.
     */
    public boolean isPackageInstalled(String packageName)
    {
        PackageManager pm = DefineConst.mContext.getPackageManager();
        try
        {
            // Only the lookup's success matters: the returned info is discarded, and a missing
            // package throws NameNotFoundException.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public String getBatteryPercent()
    {
        // Concatenating with "" turns the SystemUtils value into its string form; for example, an
        // int 85 becomes "85".
        return "" + SystemUtils.getBatteryPercent();
    }

    public boolean isBatteryCharging()
    {
        return SystemUtils.isBatteryCharging();
    }

    /**
     * Returns "" when there is no telephony service or READ_PHONE_STATE is not granted. Otherwise
     * it tries the telephony device ID, then ANDROID_ID, also when the telephony ID is refused. It
     * never returns null.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId()
    {
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager)
                DefineConst.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null)
            return deviceId;

        int permissionTelephony = ActivityCompat.checkSelfPermission(
                DefineConst.mContext, Manifest.permission.READ_PHONE_STATE);
        if (permissionTelephony != PackageManager.PERMISSION_GRANTED)
            return deviceId;

        try
        {
            // This can return null, which the fallback below treats like an empty ID.
            deviceId = telephonyManager.getDeviceId();
        }
        catch (SecurityException e)
        {
            // Android 10 and later refuse the telephony ID to apps without privileged phone state.
            e.printStackTrace();
        }

        // ANDROID_ID is used both when the telephony ID was refused and when it came back null or
        // empty.
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = android.provider.Settings.Secure.getString(
                    DefineConst.mContext.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        // This final check is what turns a missing ANDROID_ID into "".
        if (deviceId == null)
            return "";

        return deviceId;
    }

    public boolean isEmulator()
    {
        // A match on any one build property counts as an emulator. For example, a FINGERPRINT
        // starting with "generic" or a PRODUCT starting with "sdk" is enough.
        return android.os.Build.FINGERPRINT.startsWith("generic")
                || android.os.Build.FINGERPRINT.startsWith("unknown")
                || android.os.Build.HARDWARE.contains("goldfish")
                || android.os.Build.HARDWARE.contains("ranchu")
                || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for")
                || android.os.Build.MANUFACTURER.contains("Genymotion")
                || android.os.Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Returns "" when there is no telephony service or no SIM operator code.
     */
    public String getSimCarrier()
    {
        TelephonyManager telManager
                = (TelephonyManager) DefineConst.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telManager == null)
            return "";

        // The operator code is the SIM's MCC and MNC joined into one digit string.
        String simOperator = telManager.getSimOperator();
        if (simOperator == null)
            return "";

        // Only five fixed operator codes have labels; any other code, including an empty one,
        // gives "".
        switch (simOperator)
        {
            case "45201":
                return "mobifone";
            case "45202":
                return "vinaphone";
            case "45203":
                return "sfone";
            case "45204":
                return "viettel";
            case "45205":
                return "vietnamobile";
            default:
                return "";
        }
    }

    public String getDeviceModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Delegates hashing to SignatureHasher and turns each of its three checked exceptions into an
     * empty result.
     */
    public String getAppSignature()
    {
        try
        {
            return SignatureHasher.getSignatureHash(DefineConst.mContext);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchProviderException e)
        {
            e.printStackTrace();
        }
        // Reached only when hashing failed, so callers get "" instead of an exception.
        return "";
    }

    public String getDeviceProduct()
    {
        return android.os.Build.PRODUCT;
    }

    public String getCountryCode()
    {
        try
        {
            // Takes the country of the primary locale and lowercases it, so "US" becomes "us". A
            // locale with no country gives "", and any exception also gives "".
            return DefineConst.mContext.getResources().getConfiguration().locale.getCountry().toLowerCase();
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public void vibrate()
    {
        Vibrator vibrator = (Vibrator) DefineConst.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when there is no vibrator service; otherwise gives a single 500 millisecond
        // pulse.
        if (vibrator == null) return;
        vibrator.vibrate(500);
    }

    public void openIntentView(String data, String imageUrl, String content, String sourceApp, String mimeType, String subject)
    {
        DialogUtils.openIntentView(data, imageUrl, content, sourceApp, mimeType, subject);
    }

    public void openMailView(String toMail, String bodyMail)
    {
        DialogUtils.openMailView(toMail, bodyMail);
    }

    /**
     * code is opaque here. It is echoed back to the client when DialogUtils runs the callback, so
     * the script can tell which dialog answered.
     */
    public void openDialogContent(String title, String content, final String code)
    {
        DialogUtils.showDialog(title, content, new Runnable()
        {
            @Override
            public void run()
            {
                // The message is the fixed tag "openDialogContent" followed by the caller's code,
                // sent with the device message type.
                NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_DEVICE_START, new String[]
                        { "openDialogContent", code });
            }
        });
    }

    public void scheduleLocalNotification(String message, String duration)
    {
        // duration must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. Its unit is whatever NotificationUtils expects.
        NotificationUtils.scheduleNotification(message, Integer.parseInt(duration));
    }

    public void cancelLocalNotification(String id)
    {
        // Same parsing rule as scheduling: a non-numeric id throws NumberFormatException.
        NotificationUtils.cancelNotification(Integer.parseInt(id));
    }

    public void showToast(String message)
    {
        // Shows a short toast; handleCall posts this to the UI thread.
        Toast.makeText(DefineConst.mContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void openStorePackage(String path)
    {
        DialogUtils.openStorePackage(path);
    }

    public void openStoreDeveloper(String path)
    {
        DialogUtils.openStoreDeveloper(path);
    }

    public void openWebView(String url)
    {
        DialogUtils.openWebView(url);
    }

    public void openWifiSettings()
    {
        DialogUtils.openWifiSettings();
    }

    public void openNotificationSettings()
    {
        NotificationUtils.openSettings();
    }

    public boolean isNotificationEnabled()
    {
        return NotificationUtils.isEnabled();
    }

    public String handleCall(String[] params)
    {
        // Positions past the end of the array become "". For example, {"show_toast"} shows an
        // empty toast.
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";
        String callMsg3 = (params.length > 2) ? params[2] : "";
        String callMsg4 = (params.length > 3) ? params[3] : "";
        String callMsg5 = (params.length > 4) ? params[4] : "";
        String callMsg6 = (params.length > 5) ? params[5] : "";
        String callMsg7 = (params.length > 6) ? params[6] : "";

        // Commands that return a value answer synchronously. The rest break out to the final
        // return "", as do unknown commands.
        switch (callMsg1)
        {
            case "get_type_network":
                return getNetworkType();
            case "get_device_id":
                return getDeviceId();
            case "get_device_operator":
                return getSimCarrier();
            case "get_device_product":
                return getDeviceProduct();
            case "get_device_model":
                return getDeviceModel();
            case "get_android_signature":
                return getAppSignature();
            case "get_percent_battery":
                return getBatteryPercent();
            case "get_status_battery":
                // Booleans cross the bridge as the strings "true" and "false".
                return (isBatteryCharging()) ? "true" : "false";
            case "get_country_code":
                return getCountryCode();
            case "vibrator_mobile":
                vibrate();
                break;
            case "is_package_installed":
                return (isPackageInstalled(callMsg2)) ? "true" : "false";
            case "open_intent_view":
                // Copied into final locals so the Runnable can capture them; the action runs later
                // on the UI thread.
                final String data = callMsg2;
                final String imageUrl = callMsg3;
                final String content = callMsg4;
                final String sourceApp = callMsg5;
                final String mimeType = callMsg6;
                final String subject = callMsg7;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openIntentView(data, imageUrl, content, sourceApp, mimeType, subject);
                    }
                }); break;
            case "open_mail_view":
                final String toMail = callMsg2;
                final String bodyMail = callMsg3;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openMailView(toMail, bodyMail);
                    }
                }); break;
            // Title, content and code are captured here, and code comes back later in the dialog's
            // client message.
            case "open_dialog_content":
                final String titleDialog = callMsg2;
                final String contentDialog = callMsg3;
                final String codeDialog = callMsg4;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openDialogContent(titleDialog, contentDialog, codeDialog);
                    }
                }); break;
            case "open_store_package":
                final String path = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openStorePackage(path);
                    }
                }); break;
            case "open_store_developer":
                final String developer = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openStoreDeveloper(developer);
                    }
                }); break;
            case "open_setting_wifi":
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openWifiSettings();
                    }
                }); break;
            // The parse in scheduleLocalNotification happens on the UI thread, so a bad duration
            // throws there, not in handleCall.
            case "open_local_notification":
                final String messageNotification = callMsg2;
                final String durationNotification = callMsg3;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scheduleLocalNotification(messageNotification, durationNotification);
                    }
                }); break;
            case "cancel_local_notification":
                final String notificationId = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cancelLocalNotification(notificationId);
                    }
                }); break;
            case "open_webview_content":
                final String webviewUrl = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openWebView(webviewUrl);
                    }
                }); break;
            case "open_setting_notification":
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        openNotificationSettings();
                    }
                }); break;
            // Read at call time on the calling thread, not posted to the UI thread.
            case "get_notification_enable":
                return (isNotificationEnabled()) ? "true" : "false";
            case "show_toast":
                final String toastMessage = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showToast(toastMessage);
                    }
                }); break;
            case "is_emulator":
                return (isEmulator()) ? "true" : "false";
        }
        // Reached by every action command and by any unknown command.
        return "";
    }
}
