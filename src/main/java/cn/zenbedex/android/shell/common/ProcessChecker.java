package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.util.Base64;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.exception.FMException;

/**
 * Verify process legality
 */
public final class ProcessChecker {
    private Context context;
    private String processName;
    public ProcessChecker(Context ctx) {
        this.context = ctx;
        this.processName = AppInfo.getCurrentProcessName(ctx);
    }

    public final void verify(String appName, String baseUrl, String bizType, String certHash) throws FMException {
        if (context == null) {
            throw new FMException(decryptString("", 95));
        }
        if (baseUrl == null) {
            if (appName == null || !appName.equals(FMAgent.ENV_PRODUCTION)
                    && !appName.equals(FMAgent.ENV_SANDBOX)) {
                throw new FMException(decryptBase64("") + appName + decryptBase64(""));
            }
        }
        if (bizType == null || bizType.length() == 0) {
            throw new FMException(decryptBase64(""));
        }
        this.processName = AppInfo.getCurrentProcessName(this.context);
        if (certHash != null && !this.processName.equals(certHash)) {
            throw new FMException(decryptBase64("") + this.processName + decryptBase64("")
                    + certHash + decryptString("", 51));
        }
    }

    public final boolean allowsProcess(String appName) {
        String pName = this.context.getPackageName();
        String mainProcessName = this.context.getApplicationInfo().processName;
        return appName != null || this.processName.equals(pName)
                || this.processName.equals(mainProcessName);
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


            byte v1 = (byte) (arg2 ^ 0x58);
            _byte[0] ^= 43;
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
