// Stand-in for the iFlytek speech SDK's RecognizerDialog: with no microphone or speech service here, the
// dialog takes typed text in place of speech and hands it to the listener as the SDK's dictation result
// JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}); confirming with nothing typed is "no speech".
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dismisses on the button press and reports the typed text to the listener once, as a single final
 * result or an error.
 */
public class RecognizerDialog extends Dialog {
    private final EditText mInput;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        setTitle("请输入要说的话");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mInput = new EditText(context);
        mInput.setHint("说话内容");
        Button done = new Button(context);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSpeech();
            }
        });
        layout.addView(mInput);
        layout.addView(done);
        setContentView(layout);
        // Init always reports SUCCESS, posted to the main looper so it runs after construction,
        // unlike the SDK, which reports its engine's init code.
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        mInput.setText("");
        super.show();
    }

    private void finishSpeech() {
        String text = mInput.getText().toString();
        dismiss();
        if (mListener == null) {
            return;
        }
        if (text.trim().isEmpty()) {
            mListener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws));
            mListener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
