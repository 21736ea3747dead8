/*
 * Shows a static about screen whose content comes entirely from its layout; the only code wires up
 * the back arrow.
 */
package com.telbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * A plain screen about the app; the text is in the layout.
 */
public class AboutUs extends AppCompatActivity {

    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ivBack = (ImageView) findViewById(R.id.ivBackAboutUs);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow takes the same path as the system back key, so the two behave alike.
                onBackPressed();
            }
        });
    }
}
