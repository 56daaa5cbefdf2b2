/*
 * A stand-in for MuPDF's PDF viewer, com.artifex.mupdf.MuPDFActivity: MuPDF is a renderer that no
 * registry serves. It renders nothing; it opens on the ACTION_VIEW intent and shows which document
 * it was given.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView document = new TextView(this);
        document.setText(String.valueOf(getIntent().getData()));
        setContentView(document);
    }
}
