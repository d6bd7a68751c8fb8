/*
 * Feeds a grid of GIF cells, each drawn in a WebView from a bundled asset path or an http URL, and
 * runs the tap-to-watermark flow. A tap, meaning a down and an up on the same cell, marks that
 * cell as waiting and starts a WatermarkAndCopyAsyncTask. The task has GifTranscoder stamp a
 * watermark into one file in the app's external files directory. On success the cell becomes
 * selected, the GridActionsListener is told, and a fixed content URI is put on the clipboard.
 * getView draws every cell from selectedIndexWaiting and selectedIndex, so each change to them
 * ends with notifyDataSetChanged.
 */
package com.talmelin.giftext.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;

import com.talmelin.giftext.GifTranscoder;
import com.talmelin.giftext.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds asset paths or http URLs; the list is kept as passed, and positions index into it
     * directly.
     */
    private ArrayList<String> images;
    private GridActionsListener actionsListener;
    /**
     * Cell whose watermark is finished and whose balloon is shown; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Cell whose watermark task is running or just finished; -1 means none.
     */
    private int selectedIndexWaiting = -1;
    /**
     * Cell that got the last ACTION_DOWN; an ACTION_UP counts as a tap only on the same cell.
     */
    private int selectWebViewIndex = -1;
    private int lastPosition = -1;
    
    private boolean useBuffer = true;
    private String lastImagePath = null;
    /**
     * Result of the latest task, either a file URL or null; sharing waits until it is set.
     */
    private String lastWatermarkedPath = null;
    private GifTranscoder transcoder = new GifTranscoder();
    /**
     * Only the newest task may update the UI; starting a tap cancels the previous one.
     */
    private WatermarkAndCopyAsyncTask lastWatermarkTask = null;
    static final String SHARED_GIF_PATH = "content://com.talmelin.giftext.shared/giftext.gif";
    
    public ContentGridAdapter(Context c, ArrayList<String> images){
    	mContext = c;
    	this.images = images;
    }

    public int getCount() {
        return images.size();
    }

    /**
     * Items are found by position through view tags and the images list, not through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	WebView webView;
        
    	// Listeners are attached only when a cell is inflated; recycled cells keep them and just
    	// get new tags below.
    	if(convertView == null){
    	  convertView = LayoutInflater.from(mContext).inflate(R.layout.content_grid_cell, null); 
    	  
    	  convertView.setOnTouchListener(onWebViewTouchListener);

          webView = (WebView)convertView.findViewById(R.id.wv_image);
          webView.setOnTouchListener(onWebViewTouchListener);

          convertView.findViewById(R.id.rl_green).setOnClickListener(onGreenViewClickListener);
          convertView.findViewById(R.id.btn_favorites).setOnClickListener(onFavoritesClickListener);
          convertView.findViewById(R.id.btn_sharing).setOnClickListener(onSharingClickListener);
          
    	}else{
      	  webView = (WebView)convertView.findViewById(R.id.wv_image);
    	}

        String imagePath = images.get(position);
        String htmlString = getHtmlFromImagePath(imagePath);
        
        // An empty base URL is passed because the HTML already holds the full asset or http URL.
        webView.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");

        // Tags are reset on every bind so the shared listeners read the position the recycled cell
        // now shows.
        webView.setTag(position);
        convertView.findViewById(R.id.rl_green).setTag(position);
        convertView.findViewById(R.id.btn_favorites).setTag(position);
        convertView.findViewById(R.id.btn_sharing).setTag(position);
          
        //Appear Green View 
        View greenView = convertView.findViewById(R.id.rl_green);
        View progressView = convertView.findViewById(R.id.progressBar);
        
        // Example: right after a tap on cell 4, waiting=4 and selected=-1, so cell 4 shows the
        // green overlay with a spinning progress bar; once its task succeeds, selected=4 and the
        // balloon replaces the progress bar.
        if(position == selectedIndexWaiting || position == selectedIndex){
        	greenView.setVisibility(View.VISIBLE);
        }
        else{
        	greenView.setVisibility(View.GONE);
        }

        if(position == selectedIndexWaiting && position != selectedIndex){
            progressView.setVisibility(View.VISIBLE);
        }
        else{
        	progressView.setVisibility(View.INVISIBLE);
        }
        
        if(position == selectedIndex){
            convertView.findViewById(R.id.rl_balloon).setVisibility(View.VISIBLE);
        }
        else{
            convertView.findViewById(R.id.rl_balloon).setVisibility(View.INVISIBLE);
            // Leaving the selected state also hides the copied notice, so a recycled cell never
            // shows a stale one.
            convertView.findViewById(R.id.rl_copied).setVisibility(View.GONE);
        }        
        
        // Requires mContext to be a MainActivity; any other context throws ClassCastException
        // here.
        final boolean isFavorite = ((MainActivity) mContext).favoritesGifts.contains(imagePath);  
        
        Button favoriteButton = (Button) convertView.findViewById(R.id.btn_favorites);
        if (isFavorite) {
            favoriteButton.setBackgroundResource(R.drawable.popup_unfav_btn_up);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.popup_fav_btn_up);
        }
        
        return convertView;
    }
    
    private String getHtmlFromImagePath(String imagePath) {
        String path = "file:///android_asset/" + imagePath;
        if (imagePath.indexOf("http") == 0) {
            path = imagePath;
        }

        // The GIF is a CSS background with cover sizing, so it fills the whole cell on a black
        // background and is cropped rather than letterboxed.
        String htmlString = "<html><head><style>body { margin: 0; padding: 0; background-color: black; height: 100%; width: 100%; }  div {position: absolute; top: 0; right: 0; bottom: 0; left: 0;  background: url(" + path + ") center no-repeat; background-size: cover;}</style></head><body style=\"background-color: black;\"><div></div></body></html>";

        return htmlString;
    }
    
    private String getImageHtmlFromImagePath(String imagePath) {
        String htmlString = "<img src=\"" + imagePath + "\"/>";

        return htmlString;
    }
    
    View.OnTouchListener onWebViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Integer index = (Integer) v.getTag();
            boolean wasSelected = false;
            // Only down and up are handled; a down on one cell and an up on another leaves
            // wasSelected false, so a drag never selects.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    selectWebViewIndex = index;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    wasSelected = selectWebViewIndex == index;
                    break;
                }
             }
            if (wasSelected) {
                selectedIndexWaiting = index;
                // Clears the finished selection so the tapped cell shows its progress state until
                // its task completes.
                selectedIndex = -1;
                lastImagePath = images.get(index);

                // Cancel any pending watermark task
                if (lastWatermarkTask != null) {
                    // Only sets a flag; the old task's background work may still run, but its
                    // onPostExecute will not touch the UI.
                    lastWatermarkTask.cancel();
                    lastWatermarkTask = null;
                }
                
                lastWatermarkTask = new WatermarkAndCopyAsyncTask();
                lastWatermarkTask.setProgressBar(getProgressBarForWebView(v));
                lastWatermarkTask.execute(lastImagePath);

                notifyDataSetChanged();
            }
            // Returns false so the WebView and parent still get the touch for their own scrolling
            // and click handling.
            return false;
        }
    };
    
    View.OnClickListener onGreenViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the overlay dismisses both the pending and the finished selection.
            selectedIndex = -1;
            selectedIndexWaiting = -1;
            notifyDataSetChanged();
        }
    };
    
    View.OnClickListener onFavoritesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer)v.getTag();
            String imagePath = images.get(index);

            // The listener decides how favorites change; the refresh then redraws the heart from
            // MainActivity's list.
            actionsListener.onFavoriteSelected(imagePath);

            notifyDataSetChanged();
         }
    };    
    
    View.OnClickListener onSharingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the latest watermarked file whichever cell's button was tapped, since the tag
            // is not read here.
            if (lastWatermarkedPath != null) {
                Uri uri = Uri.parse(SHARED_GIF_PATH);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                
                List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY); 
                // Read permission on the content URI is granted to every activity that can take
                // the send intent, so the one the user picks in the chooser can open it.
                for (ResolveInfo resolveInfo : resInfoList) { 
                    String packageName = resolveInfo.activityInfo.packageName; 
                    mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION); 
                } 
                
                mContext.startActivity(Intent.createChooser(shareIntent, "Send"));
            } else {
                Log.e("giftext", "No watermarked image yet?!");
            }
        }
    };
    
    public void setSelectedIndex(int index) {
        // Selecting the current index again toggles it off; otherwise waiting and selected are
        // both set, so the cell shows the balloon with no progress bar.
        if (selectedIndex == index) {
            selectedIndexWaiting = -1;
            selectedIndex = -1;
        } else {
            selectedIndexWaiting = index;
            selectedIndex = index;
        }
    }
    
    private ProgressBar getProgressBarForWebView(View v) {
        // The progress bar is looked up in the touched view's parent.
        View parent = (View) v.getParent();
        return (ProgressBar) parent.findViewById(R.id.progressBar);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyImageToClipBoard(String publicFilePath) {
        // Gets a handle to the clipboard service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ClipData needs API 11, so older devices get nothing on the clipboard; the fixed
            // shared URI is copied, not publicFilePath.
            Uri copyUri = Uri.parse(SHARED_GIF_PATH);
            ClipData clip = ClipData.newUri(mContext.getContentResolver(), "URI", copyUri);
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
        }
    }
    
    public class WatermarkAndCopyAsyncTask extends AsyncTask<String, Integer, String> {
        private boolean isCanceled = false;
        private ProgressBar progress;

        @Override
        protected String doInBackground(String... imagePaths) {
            // This is expensive and takes a while. Doing this off the main UI thread so
            // we don't pound down a few seconds (or minutes) blocking the UI.
            if (isCanceled) return null;  // save CPU cycles in case we've been canceled
            // The progress bar goes to the transcoder together with the input.
            return getImageAndWatermark(imagePaths[0], mContext, transcoder, progress);
        }

        @Override
        protected void onPostExecute(String publicFilePath) {
            if (!isCanceled) {
                // Runs on the UI thread; fills the bar to 100 just before hiding it.
                progress.setProgress(100);
                progress.setVisibility(View.INVISIBLE);
                lastWatermarkedPath = publicFilePath;
                if (publicFilePath == null) {
                    // Nothing was made, so nothing is selected, copied or added to recents.
                    selectedIndexWaiting = -1;
                    notifyDataSetChanged();
                    return;
                }
                // Promotes the waiting cell to selected, which swaps its progress bar for the
                // balloon on the next draw.
                selectedIndex = selectedIndexWaiting;

                // Both listener calls use lastImagePath, which a newer tap may already have
                // changed before this runs.
                actionsListener.onSelectItem(lastImagePath);
                actionsListener.onAddRecent(lastImagePath);
                
                if (!isCanceled) {
                    notifyDataSetChanged();
                    
                    if (!isCanceled) {
                        copyImageToClipBoard(publicFilePath);
                    }
                }
            }
        }
      
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            
            // Keep the bar between 3% and 97% while the task is running
            Integer pct = values[0];
            // Example: values of 0, 50 and 120 show as 3, 50 and 97, so a bar that is still
            // running never looks empty or finished.
            if (pct < 3) pct = 3;
            if (pct > 97) pct = 97;
            
            progress.setProgress(pct);
        }
        
        public void cancel() {
            isCanceled = true;
        }
        
        public void setProgressBar(ProgressBar p) {
            progress = p;
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
        }
        
        /**
         * Calls publishProgress, so onProgressUpdate runs on the UI thread.
         */
        public void updateProgress(Integer p) {
            Log.i("giftext", "Updating progress to " + p);
            super.publishProgress(p);
        }
    }
    
    public void setActionsListener(GridActionsListener listener) {
        actionsListener = listener;
    }
    
    public static String getImageAndWatermark(String imagePath, Context context, GifTranscoder transcoder, ProgressBar progress) {
        String tempFileName = "giftext.gif";
        // Every call writes the same file name, so each result replaces the previous one and the
        // returned path is always the same on success.
        File tempFile = new File(context.getExternalFilesDir(null), tempFileName);
        
        try {
            // Read the file
            InputStream imageIs = null;
            int contentLength = 0;
            
            // Paths starting with "http" are downloaded; any other path is opened as a bundled
            // asset.
            if (imagePath.indexOf("http") == 0) {
                URLConnection connection = new URL(imagePath).openConnection();
                HttpURLConnection httpConnection = ((HttpURLConnection) connection);
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Any status other than 200 throws, which the catch below turns into a null
                // result.
                if (httpConnection.getResponseCode() == 200){
                    // response OK
                    imageIs = httpConnection.getInputStream();
                } else {
                        // response is error
                    throw new IOException("uh oh- did not get a good http connection: " + httpConnection.getResponseCode());
                }
                // getContentLength returns -1 when the server sends no length, and that value
                // reaches the transcoder as is.
                contentLength = httpConnection.getContentLength();
            } else {
                AssetManager am = context.getAssets();
                AssetFileDescriptor imageFd = am.openFd(imagePath);
                imageIs = imageFd.createInputStream();
                // The asset's length is cast to int, so sizes above Integer.MAX_VALUE would wrap.
                contentLength = (int) imageFd.getLength();
            }
            
            OutputStream tempOs = new FileOutputStream(tempFile);
            Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.giftext);
            Date start = new Date();

            // The heap limit from maxMemory is passed along with the watermark bitmap and the
            // progress bar.
            transcoder.transcodeWithWatermark(imageIs, contentLength, watermark, tempOs, Runtime.getRuntime().maxMemory(), progress);
            tempOs.close();
            imageIs.close();
            
            Date end = new Date();
            Log.i("giftext", "Took " + (end.getTime() - start.getTime()) + " ms");
        } catch (Exception e) {
            // Any failure in reading, decoding or writing is logged and returns null, which makes
            // onPostExecute clear the waiting cell.
            Log.e("giftext", e.getLocalizedMessage());
            return null;
        }
        
        // Returned as a file URL; sharing and the clipboard use SHARED_GIF_PATH instead, so this
        // only marks that a result exists.
        return "file://" + tempFile.getAbsolutePath();
    }
}
