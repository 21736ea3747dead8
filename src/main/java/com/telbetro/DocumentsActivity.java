/*
 * Shows one chapter note chosen by the intent extras. For fromDoc "Pdf", the file name appears
 * under the title and the WebView loads that file from the document material URL. For any other
 * value, including a missing fromDoc, the HTML description is rendered from the string itself.
 * Without extras the screen shows only its layout and the back arrow.
 */
package com.telbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import utils.Config;

/**
 * One note of a chapter. fromDoc "Pdf" shows the document file named by link, "Desc" shows the
 * description, which is HTML.
 */
public class DocumentsActivity extends AppCompatActivity {
    ImageView ivBackArrow;
    TextView tvTitle, tvLink;
    WebView wvDoc;
    String link, docTitle, fromDoc, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowDoc);
        tvTitle = (TextView) findViewById(R.id.tvTitleDoc);
        tvLink = (TextView) findViewById(R.id.tvLinkDoc);
        wvDoc = (WebView) findViewById(R.id.wvDoc);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvDoc.setWebViewClient(new WebViewClient());

        if (getIntent().getExtras() != null) {
            link = getIntent().getStringExtra("link");
            docTitle = getIntent().getStringExtra("docTitle");
            fromDoc = getIntent().getStringExtra("fromDoc");
            description = getIntent().getStringExtra("description");
            tvTitle.setText(docTitle);

            // Comparing from the literal side means a null fromDoc falls into the description
            // branch instead of throwing.
            if ("Pdf".equals(fromDoc)) {
                // The link is the file name of the material on the server.
                tvLink.setVisibility(View.VISIBLE);
                tvLink.setText(link);
                wvDoc.getSettings().setJavaScriptEnabled(true);
                // Spaces in the file name become %20 so the URL stays valid; JavaScript is turned
                // on only in this branch.
                wvDoc.loadUrl(Config.DOC_MATERIAL + link.replace(" ", "%20"));
            } else {
                tvLink.setVisibility(View.GONE);
                // The description is loaded as a string with an empty base URL and UTF-8 text, so
                // no request is made for the page itself.
                wvDoc.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");
            }
        }

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
