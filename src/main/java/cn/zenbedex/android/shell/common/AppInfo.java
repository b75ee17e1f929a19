package cn.zenbedex.android.shell.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

public final class AppInfo {
    public static String getMetaDataValue(Context appContext) {
        String channel;
        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo autoAppInfo = pm.getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = autoAppInfo.metaData;
            channel = data.getString(decryptBase64(""));
        } catch (Exception e) {
            LogUtil.err(decryptBase64("") + CollectorError.catchErr(e));
            channel = null;
        }
        return channel;
    }

    public static String getPackageVersion(Context ctx) {
        String result = null;
        try {
            String pack = ctx.getPackageName();
            PackageManager pm = ctx.getPackageManager();
            String vc = pm.getPackageInfo(pack, 0).versionName;
            result = pack + decryptBase64("") + vc;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getCurrentProcessName(Context ctx) {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService("");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process :
                runningAppProcesses) {
            if (process.pid == pid){
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    public static String getDeviceInfo(Context context) {
        String abis;
        if (Build.VERSION.SDK_INT < 21) {
            String[] supportedABIs = new String[2];
            supportedABIs[0] = Build.CPU_ABI;
            supportedABIs[1] = Build.CPU_ABI2;
            abis = Arrays.toString(supportedABIs);
        } else {
            abis = Arrays.toString(Build.SUPPORTED_ABIS);
        }
        String osn = HelperJNI.n1();
        return Build.BRAND + decryptBase64("") + Build.MODEL + decryptString("", 11)
                + Build.VERSION.SDK_INT + decryptBase64("")
                + getSignatureHash(context) + decryptString("", 98)
                + abis + decryptString("", 75) + osn;
    }

    private static String getSignatureHash(Context ctx) {
        String info;
        String pn = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm
                    .getPackageInfo(pn, PackageManager.GET_SIGNATURES);
            byte[] publicKey = packageInfo.signatures[0].toByteArray();
            info = HashUtil.hash(publicKey);
        } catch (Exception e) {
            info = "";
        }
        return info;
    }
    private static String decryptString(String encryptData, int arg2) {
        try {
            int _byteLenth = encryptData.length() / 2;
            char[] _hexChar = encryptData.toCharArray();
            byte[] _byte = new byte[_byteLenth];

            int i;
            for (i = 0; i < _byteLenth; ++i) {
                _byte[i] = (byte) (("".indexOf(_hexChar[i * 2]) << 4) | ("".indexOf(_hexChar[i * 2 + 1])));
            }

            byte v1 = (byte) (arg2 ^ 0x7e);
            _byte[0] ^= 48;
            byte prev_ = _byte[0];
            for (i = 1; i < _byteLenth; ++i) {
                byte current = _byte[i];
                _byte[i] = (byte) (prev_ ^ _byte[i] ^ v1);
                prev_ = current;
            }


            return new String(_byte, "");
        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
    }
    private static String decryptBase64(String arg3) {
        try {
            byte[] v0 = Base64.decode(arg3, Base64.DEFAULT);
            byte[] v1 = "".getBytes();
            int v2 = v0.length;
            int v3 = v1.length;
            int v1_ = 0;
            while (v1_ < v2) {
                byte v4 = v0[v1_];
                byte v5 = v1[v1_ % v3];
                v0[v1_] = (byte) (v4 ^ v5);
                ++v1_;
            }
            return new String(v0, "");
        } catch (Exception ex) {

        }
        return  null;
    }

}
