/*
 * Shows a menu level like left_L3, without its speaker-page case, and parent rows lead on to
 * left_L5. onCreate loads the children of the "parentID" extra into the static info table, and
 * GetSearchResults builds one list item per row so a click position indexes info directly. Clicks
 * route on column 3 to a deeper level in the tab host, a user list, a downloaded or cached PDF, an
 * external link, or a page of text.
 */
package com.garlevo.conference2016;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.util.ArrayList;

public class left_L4 extends ListActivity {

	/**
	 * Shared by all left_L4 instances; the listener reads it when clicked, not when built.
	 */
	private static String[][] info;
	private static String[] mListContent;
	Integer onlineFlag;
	String test;
	File file;
	String url;
	String docName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leveltwo);

		// Needs "parentID" as a numeric String extra; otherwise this throws.
		Integer parentID = Integer.parseInt(getIntent().getExtras().getString(
				"parentID"));

		DataBaseHelperNEW db = new DataBaseHelperNEW(this, getString(R.string.dataPath));

		db.openDataBase();
		info = db.getChildList(parentID);
		db.close();

		mListContent = new String[info.length];

		for (int r = 0; r < info.length; r++) {

			if (info[r][0] != null) {
				mListContent[r] = Html.fromHtml(info[r][0]).toString();
			}

		}

		ListView lv = findViewById(android.R.id.list);

		
		
		ArrayList<listSearch> search = GetSearchResults();
		lv.setAdapter(new ListAdapterLeft2(left_L4.this, search));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Exact, case-insensitive "parent" is tested first; the other types are matched as
				// substrings in order.
				if (info[position][3].equalsIgnoreCase("parent")) {

					// Opened through the tab host's startChildActivity; column 2 becomes the
					// parent id left_L5 lists.
					Intent previewMessage = new Intent(getParent(),
							left_L5.class);
					previewMessage.putExtra("pageID", info[position][1]);
					previewMessage.putExtra("sponsorID", info[position][4]);
					previewMessage.putExtra("parentID", info[position][2]);

					((TabGroupActivity) getParent()).startChildActivity(
							"left_L5", previewMessage);

				} else if (info[position][3].contains("list-users")) {

					Intent intent = new Intent(left_L4.this,
							NavigationFull.class);
					intent.putExtra("parentID", info[position][18]);
					// Column 18 must be numeric; 4 selects "Speakers", anything else "Sponsors".
					if (Integer.parseInt(info[position][18]) == 4) {
						intent.putExtra("title", "Speakers");
					} else {
						intent.putExtra("title", "Sponsors");
					}
					intent.putExtra("search", 1);
					intent.putExtra("searchString", "");
					startActivity(intent);

				} else if (info[position][3].contains("abstract")) {

					DataBaseHelperNEW db = new DataBaseHelperNEW(getParent(), getString(R.string.dataPath));

					db.openDataBase();
					// The first row returned for column 12 supplies the URL in its column 2.
					url = db.getAbstractID(Integer.parseInt(info[position][12]), "")[0][2];
					db.close();

					// The last slash-separated piece is the file name; a URL ending in "/" yields
					// the piece before it, since split drops trailing empty strings.
					String[] documentName = url.split("[/]");
					int lastItem = documentName.length - 1;
					docName = documentName[lastItem];

					Log.d("URL", url);
					Log.d("docName", docName);

					// Path is dataPath plus name with nothing between; onPostExecute relies on the
					// same form.
					file = new File(getString(R.string.dataPath) + docName);

					if (!file.exists()) {
						// The task is handed url and docName, and opens the file once it is whole.
						new downloadPDF4App().execute(url, docName);
						return;
					}

					Uri uri = Uri.parse(getString(R.string.dataPath) + docName);
					Intent intent = new Intent(getParent(), MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);

				} else if (info[position][3].contains("external")) {

					SharedPreferences settings = getSharedPreferences(
							"releaseInfo", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putInt("tweet", 0);
					// Committed synchronously before whatsOn starts.
					prefEditor.commit();

					Intent intent = new Intent(left_L4.this, whatsOn.class);
					intent.putExtra("id", "twitter");
					intent.putExtra("link", info[position][13]);
					startActivity(intent);
				} else {
					DataBaseHelperNEW db = new DataBaseHelperNEW(
							getParent(), getString(R.string.dataPath));
					db.openDataBase();
					String[][] text = db.getPageText(Integer.parseInt(info[position][1]));
					db.close();
					
					// Only a non-null first cell opens the page; otherwise a toast.
					if(text.length >= 1 && text[0][0]!=null){
					Intent previewMessage = new Intent(getParent(),
							pageLayout.class);
					previewMessage.putExtra("pageID", info[position][1]);
					previewMessage.putExtra("sponsorID", "0");
					previewMessage.putExtra("parentID", "0");
					previewMessage.putExtra("type", "0");
					((TabGroupActivity) getParent()).startChildActivity(
							"pageLayout", previewMessage);
					} else {
						Toast.makeText(getParent(), "No further info available.", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		ImageButton backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * One item per row, blank for a null title, keeping positions equal to row indices.
	 */
	private ArrayList<listSearch> GetSearchResults() {

		ArrayList<listSearch> results = new ArrayList<listSearch>();

		listSearch sr1 = new listSearch();

		for (int r = 0; r < info.length; r++) {

			if (info[r][0] != null) {
				// A non-numeric column 7 throws and stops onCreate.
				sr1.setSort(Integer.parseInt(info[r][7]));
				sr1.setTitle(Html.fromHtml(info[r][0]).toString());
				sr1.setImage(info[r][4]);

				sr1.setBackground(info[r][9]);

				if (info[r][3].equalsIgnoreCase("parent")) {
					sr1.setDescription(Html.fromHtml(info[r][5]).toString());
				} else if (info[r][10].contains("session")) {
					// Needs at least 16 characters in columns 5 and 6; characters 11 to 15 of each
					// are joined as "start - end ".
					sr1.setDescription(info[r][5].substring(11, 16) + " - "
							+ info[r][6].substring(11, 16) + " "
							+ Html.fromHtml(info[r][8]).toString());
				} else {
					sr1.setDescription(Html.fromHtml(info[r][8]).toString());
				}

			}

			results.add(sr1);
			sr1 = new listSearch();

		}

		return results;
	}

	/**
	 * The download runs in the background; the result goes to the UI thread.
	 */
	class downloadPDF4App extends AsyncTask<String, String, String> {

		protected String doInBackground(String... burl) {
			try {

				DownloadManager dm = new DownloadManager();
				dm.DownloadFromUrl(burl[0], burl[1]);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// The name of the file written; null above when the download threw.
			return burl[1];
		}

		protected void onPostExecute(String name) {
			if (name == null) {
				Toast.makeText(getParent(), "Download failed.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getParent(), MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// Same path form as the click handler.
			intent.setData(Uri.parse(getString(R.string.dataPath) + name));
			startActivity(intent);
		}
	}

}
