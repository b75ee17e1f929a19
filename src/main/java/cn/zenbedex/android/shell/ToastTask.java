package cn.zenbedex.android.shell;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
	private Context ctx;

	ToastTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public final void run() {
		Toast.makeText(ctx, FMAgent.linkxxxxx("", 18), 1).show();
	}
}
