/*
 * Opens the database just long enough to read one pages row, then shows that row's HTML as styled
 * text. If no row comes back or its text is NULL, it shows a fallback line instead.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/** Shows the text (HTML) of the page whose id arrives in the "pageID" extra; back finishes it. */
public class pageLayout extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagelayout);

        DataBaseHelperNEW db = new DataBaseHelperNEW(this, getString(R.string.dataPath));
        db.openDataBase();
        // The extra arrives as a string and has to parse as an int. If the extras are absent or
        // the value is not a number, onCreate throws.
        String[][] text = db.getPageText(Integer.parseInt(getIntent().getExtras().getString("pageID")));
        // query has already copied the rows into the text array, so closing the helper here loses
        // nothing.
        db.close();

        TextView tv = findViewById(R.id.pageText);
        if (text.length >= 1 && text[0][0] != null) {
            tv.setText(Html.fromHtml(text[0][0]));
        } else {
            tv.setText("No further info available.");
        }

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
