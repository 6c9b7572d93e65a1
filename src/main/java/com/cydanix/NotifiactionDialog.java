/*
 * Shows a notification in a small window with no title bar: an image loaded by Glide from the
 * "image" extra, the "title" and "message" extras as text, and an OK label that closes it.
 * Touching outside the window does not close it.
 */
package com.cydanix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import mindmade.cydanix.R;

public class NotifiactionDialog extends Activity {
    ImageView offer_img;
    TextView title_TV;
    TextView content_TV;
    TextView ok_TV;
    RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notifiaction_dialog);
        // Starts Crashlytics crash reporting through Fabric.
        Fabric.with(this, new Crashlytics());

        setFinishOnTouchOutside(false);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in);


        main = (RelativeLayout) findViewById(R.id.main_realtivelayout);
        offer_img = (ImageView) findViewById(R.id.notify_img);
        title_TV = (TextView) findViewById(R.id.notify_title);
        content_TV = (TextView) findViewById(R.id.notify_content);
        ok_TV = (TextView) findViewById(R.id.notify_ok);

        String img = getIntent().getStringExtra("image");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("message");

        title_TV.setText(title);
        content_TV.setText(content);

        // The placeholder drawable shows until Glide has loaded the image from the given address.
        Glide.with(NotifiactionDialog.this).load(img).placeholder(R.drawable.shifterplaceholder).into(offer_img);

        ok_TV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
