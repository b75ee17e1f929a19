/*
 * Recording indicator that inflates voice_sending into itself and, on each showRecording call,
 * shows either a seconds countdown or a microphone image picked from seven volume levels,
 * depending on the elapsed time.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;

public class VoiceSendingView extends RelativeLayout {
    private ImageView ivVoice;
    private TextView tvCountdown;

    /**
     * The only constructor takes XML attributes; it inflates the child views before looking up the
     * icon and the countdown.
     */
    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending,this);
        ivVoice=(ImageView)findViewById(R.id.microphone);
        tvCountdown=(TextView)findViewById(R.id.tvCountdown);
    }

    public void showRecording(double volume, long durTime){
        // From 50000 on, the icon gives way to the seconds left out of 60000, truncated: 53500
        // shows 6.
        if (durTime>=50000){
            ivVoice.setVisibility(GONE);
            tvCountdown.setVisibility(VISIBLE);
            int d =(int) ((60000-durTime)/1000f);
            tvCountdown.setText(d+"");
        }else {
            ivVoice.setVisibility(VISIBLE);
            tvCountdown.setVisibility(GONE);
            // Volume picks the image by range, e.g. 2000 gives volume_2, and 15000 fails the
            // under-14000 check and lands on volume_5.
            if (volume<1600d){
                ivVoice.setImageResource(R.drawable.volume_1);
            }else if (volume>1600&&volume<3200){
                ivVoice.setImageResource(R.drawable.volume_2);
            }else if(volume>3200&&volume<7000){
                ivVoice.setImageResource(R.drawable.volume_3);
            }else if(volume>7000&&volume<14000){
                ivVoice.setImageResource(R.drawable.volume_4);
            }else if(volume>7000&&volume<19000){
                ivVoice.setImageResource(R.drawable.volume_5);
            }else if(volume>7000&&volume<24000){
                ivVoice.setImageResource(R.drawable.volume_6);
            }else{
                ivVoice.setImageResource(R.drawable.volume_7);
            }
        }
    }
}
