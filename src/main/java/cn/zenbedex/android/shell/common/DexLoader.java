package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import cn.zenbedex.android.shell.inter.FMInter;
import cn.zenbedex.android.shell.settings.Constants;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public final class DexLoader {
	public static FMInter loadCore(Context ctx) {
		File dexCacheDir = ctx.getCacheDir();
		String dexAbsPath;
		if (dexCacheDir == null) {
			dexAbsPath = ctx.getFilesDir().getAbsolutePath();
		} else {
			dexAbsPath = dexCacheDir.getAbsolutePath();
		}

		AssetManager am = ctx.getAssets();

		try {
			InputStream dex = am.open(Constants.CORE_NAME);
			if (dex == null) {
				CollectorError.addError(CollectorError.TYPE.ERROR_DEX_NULL, decryptBase64(""));
				return null;
			} else {
				int len = dex.available();
				if (len <= 0) {
					CollectorError.addError(CollectorError.TYPE.ERROR_DEX_NULL, decryptBase64(""));
					return null;
				} else {
					byte[] dexBuff = new byte[len];
					dex.read(dexBuff);
					dex.close();
					
					Class dexClass = HelperJNI.dexLoad(ctx, dexBuff, len, Constants.VERSION, dexAbsPath);
					if (dexClass == null) {
						return null;
					}
					FMInter inter = (FMInter) dexClass.newInstance();
					LogUtil.info(decryptString("", 6));
					return inter;
				}
			}
		} catch (Throwable th) {
			JSONObject je = CollectorError.catchErr(th);
			LogUtil.err(decryptBase64("") + je);
			CollectorError.addError(CollectorError.TYPE.ERROR_DEX_LOAD, je);
			return null;
		}
	}

	private static String decryptString(String encryptData, int paddingSalt) {
		try {
			int _byteLenth = encryptData.length() / 2;
			char[] _hexChar = encryptData.toCharArray();
			byte[] _byte = new byte[_byteLenth];

			int IV;
			for (int i = 0; i < _byteLenth; ++i) {
				IV = i * 2;
				_byte[i] = (byte) (("".indexOf(_hexChar[IV]) << 4) | ("".indexOf(_hexChar[IV + 1])));
			}

			_byte[0] ^= 4;
			byte prev_ = _byte[0];
			for (int i = 1; i < _byteLenth; ++i) {
				byte current = _byte[i];
				_byte[i] = (byte) (prev_ ^ _byte[i] ^ 18);
				prev_ = current;
			}

			return new String(_byte, "");
		} catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
	}
	private static String decryptBase64(String encode) {
		try {
			byte[] b = Base64.decode(encode, Base64.DEFAULT);
			byte[] key = "".getBytes();
			int len = b.length;
			int keyLen = key.length;
			for (int i = 0; i < len; i++) {
				b[i] = (byte) (b[i] ^ key[i % keyLen]);
			}
			return new String(b, "");
		} catch (Exception e) {
		}
		return null;
	}
}
