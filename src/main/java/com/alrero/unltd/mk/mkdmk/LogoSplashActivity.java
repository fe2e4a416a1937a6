/*
 * Shows a splash layout and, one second later, starts AlbumActivity and finishes itself, so the
 * splash drops off the back stack.
 */
package com.alrero.unltd.mk.mkdmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;

public class LogoSplashActivity extends Activity {
    private Animation anim;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.codewellsplash);

        // The runnable runs on the thread that created the handler, here the main thread, which is
        // why it can start the next activity directly.
        handler.postDelayed(new Runnable() {

            public void run() {
                Intent mainIntent = new Intent(LogoSplashActivity.this,
                        AlbumActivity.class);
                LogoSplashActivity.this.startActivity(mainIntent);

                LogoSplashActivity.this.finish();

            }
        }, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen finishes here, so the album screen no longer starts after the delay.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
