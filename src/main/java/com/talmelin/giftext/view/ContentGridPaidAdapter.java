/*
 * Grid adapter for the paid catalog that renders each GIF asset in a WebView cell with a share
 * button. getView reuses cells, attaching the touch and click listeners only when a cell is
 * inflated. It retags each view with its position on every call, so both listeners read the
 * current position from the tag. A tap on a WebView sets selectedIndex and notifies the
 * GridActionsPaidListener, which must be set through setActionsListener first. Sharing copies the
 * asset to an external file and sends it through a chooser.
 */
package com.talmelin.giftext.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.talmelin.giftext.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ContentGridPaidAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> images;
	private int selectedIndex = -1;
	private int selectWebViewIndex = -1; // index touched on ACTION_DOWN, compared
											// on ACTION_UP to detect a tap
	private GridActionsPaidListener actionsListener;

	View.OnTouchListener onWebViewTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The tag is the position written by getView for this WebView.
			Integer index = (Integer) v.getTag();
			boolean wasSelected = false;
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				selectWebViewIndex = index;
				break;

			case MotionEvent.ACTION_UP:
				// Only an ACTION_UP whose index equals the one stored by the last ACTION_DOWN
				// counts as a tap; moves, cancels and other actions leave wasSelected false.
				wasSelected = selectWebViewIndex == index;
				break;

			default:
				break;
			}

			if (wasSelected) {
				// Set directly rather than through setSelectedIndex, so a second tap on the same
				// cell keeps it selected instead of clearing it.
				selectedIndex = index;
				String selectedString = images.get(index);
				actionsListener.onSelectItem(selectedString);
				notifyDataSetChanged();
			}

			// Returning false leaves the touch unconsumed so the WebView still handles it.
			return false;
		}
	};

View.OnClickListener onSharingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String imagePath = images.get((Integer) v.getTag());
			// The image is an asset, so it is copied to the file that SharedFileProvider serves.
			try {
				InputStream in = mContext.getAssets().open(imagePath);
				OutputStream out = new FileOutputStream(new File(mContext.getExternalFilesDir(null), "giftext.gif"));
				byte[] buffer = new byte[8192];
				// Copies in 8192-byte chunks until read returns -1 at the end of the asset.
				for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				in.close();
				out.close();
			} catch (IOException e) {
				Log.e("giftext", "Cannot share " + imagePath, e);
				// On any read or write failure nothing is shared.
				return;
			}
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra("sms_body", "New message");
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse(ContentGridAdapter.SHARED_GIF_PATH));
			// Lets the app chosen in the chooser read that content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/gif");
			mContext.startActivity(Intent.createChooser(intent, "Send"));
		}
	};

	public ContentGridPaidAdapter(Context c, ArrayList<String> images) {

		mContext = c;
		this.images = images;
	}

	@Override
	public int getCount() {

		// images must not be null; the list passed to the constructor is used as given.
		return images.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Listeners go on only at inflation, since a reused cell already carries them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.content_grid_cell_paid, null);

			WebView webView = (WebView) convertView
					.findViewById(R.id.wv_image);
			webView.setOnTouchListener(onWebViewTouchListener);

			convertView.findViewById(R.id.btn_sharing).setOnClickListener(onSharingClickListener);
		}

		String imagePath = images.get(position);
		String htmlString = getHtmlFromImagePath(imagePath);

		WebView webView = (WebView) convertView.findViewById(R.id.wv_image);
		webView.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");
		// Tags are rewritten on every bind so a reused cell's listeners see its new position; a
		// cell first shown at 0 and reused at 7 reports 7.
		webView.setTag(position);

		convertView.findViewById(R.id.rl_green).setTag(position);

		convertView.findViewById(R.id.btn_favorites).setTag(position);
		convertView.findViewById(R.id.btn_sharing).setTag(position);


		return convertView;
	}

	private String getHtmlFromImagePath(String imagePath) {

		String path = "file:///android_asset/" + imagePath;

		String htmlString = "<html><body bgcolor=\"black\"><img src=\"" + path
				+ "\" width=\"100%\" height=\"100%\"></body>";

		return htmlString;
	}

	public void setSelectedIndex(int selectedIndex) {

		// Toggles: with 4 selected, passing 4 gives -1 and passing 2 gives 2.
		if (this.selectedIndex == selectedIndex) {
			this.selectedIndex = -1;
		} else {
			this.selectedIndex = selectedIndex;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyImageToClipBoard(String imagePath) {

		// ClipData and this clipboard API need Honeycomb or later, so older devices skip the copy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			Uri copyUri = Uri.parse("file:///android_asset/" + imagePath);
			ClipData clip = ClipData.newUri(mContext.getContentResolver(),
					"URI", copyUri);
			ClipboardManager clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(clip);
		}
	}

	public void setActionsListener(GridActionsPaidListener actionsListener) {

		this.actionsListener = actionsListener;
	}

}
