package com.telbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.Config;

/**
 * Plays one chapter video in its embed page, under the chapter heading, with the video's title
 * and HTML description.
 */
public class VideoActivity extends AppCompatActivity {
    ImageView ivBackArrow;
    TextView tvTitle, tvVideoTitle;
    WebView wvVideo, wvVideoDesc;
    String link, title, videoTitle, videoDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowVideo);
        tvTitle = (TextView) findViewById(R.id.tvTitleVideo);
        tvVideoTitle = (TextView) findViewById(R.id.tvVideoTitle);
        wvVideo = (WebView) findViewById(R.id.wvVideo);
        wvVideoDesc = (WebView) findViewById(R.id.wvVideoDesc);

        if (getIntent().getExtras() != null) {
            link = getIntent().getStringExtra("link");
            title = getIntent().getStringExtra("title");
            videoTitle = getIntent().getStringExtra("videoTitle");
            videoDesc = getIntent().getStringExtra("videoDesc");

            tvTitle.setText(title);
            tvVideoTitle.setText(videoTitle);
            wvVideoDesc.loadDataWithBaseURL("", videoDesc, "text/html", "UTF-8", "");

            // The link is a video page URL; PATTERN_UTUBE takes the video id from it. A link
            // without such a part is taken as the id itself.
            Matcher matcher = Pattern.compile(Config.PATTERN_UTUBE).matcher(link);
            String videoId = matcher.find() ? matcher.group() : link;
            wvVideo.getSettings().setJavaScriptEnabled(true);
            wvVideo.setWebChromeClient(new WebChromeClient());
            wvVideo.setWebViewClient(new WebViewClient());
            wvVideo.loadUrl("https://www.youtube.com/embed/" + videoId);
        }

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
