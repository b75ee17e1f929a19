// Stand-in for the znq QR-code scanner's CaptureActivity: with no camera here, the text of the code is typed
// and confirmed; the screen returns it as RESULT_OK with the extra "extra_string", as the scanner does.
package com.znq.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String EXTRA_STRING = "extra_string";

    private EditText mCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("扫一扫：请输入二维码内容");
        mCodeText = new EditText(this);
        mCodeText.setHint("二维码内容");
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mCodeText.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_STRING, text);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
        layout.addView(title);
        layout.addView(mCodeText);
        layout.addView(confirm);
        setContentView(layout);
    }
}
