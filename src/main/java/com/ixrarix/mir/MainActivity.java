/*
 * Lets the user enter or copy a post link, fetches that page with Jsoup off the UI thread and
 * reads its Open Graph meta tags for a thumbnail, a creator name and a video link. When no video
 * link is found, the thumbnail is shown, saved as a JPEG in the app's images folder and offered
 * through a share chooser. When one is found, the link goes to DownloadService and progress comes
 * back as broadcasts on the update_progress action. The steps pass data through activity fields:
 * MediaFetchTask fills videoUrl and thumbnail, saveImage sets imageFileName and savedFilePath, and
 * shareImage and the delete listener read them later. The inner click listeners, attached in
 * bindViews, route taps to download, cancel, share, repost, delete, rate and feedback actions.
 */
package com.ixrarix.mir;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vidyoramer.multimedya.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.view.navigation.NavigationHandler;

/**
 * Most fields below are written by one step and read by a later one, so their values depend on
 * which fetch, save or download ran last.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created the first time onCreateDialog gets id 0 and reused on later calls.
     */
    private ProgressDialog progressDialog;

    /**
     * The string "null" in videoUrl means no video link has been found yet; MediaFetchTask
     * replaces it with a real null only when the fetch fails before finding one. videoFileName is
     * built by startDownload and read again by the delete listener to locate the file.
     */
    String appName,videoFileName,videoUrl="null",thumbnailLink,savedFilePath,minuteText;
    ImageView instaImageView,instaVideoView,startImageView;
    TextView progressText, outOfText,linkText;
    RelativeLayout logoLayout,progressBarLayout,videoLayout,shareLayout,repostLayout,deleteLayout,optionLayout,startLayout;
    EditText linkInput;
    ProgressBar progressBar,downloadProgressBar;
    Document pageDocument,videoPageDocument;
    URL thumbnailUrl;
    InterstitialAd interstitialAd;
    Bitmap thumbnail,shareBitmap;
    /**
     * targetUrl is the page MediaFetchTask fetches; it is set by indir from the text field or by
     * the logo listener from the clipboard.
     */
    String targetUrl,savedVideoPath="null",creatorName="null";
    /**
     * imageFileName is set by saveImage, and shareImage needs it to be non-null to write its file.
     */
    String imageFileName,dayText,hourText,yearText;
    CardView shareCard,rateCard;
    Button feedbackButton,rateButton;
    /**
     * The three directories are first built in onCreate under external storage; shareImage
     * rebuilds imageDirectory with the same path before writing.
     */
    File appDirectory,imageDirectory,videoDirectory,shareImageFile,savedMediaFile;
    Toolbar toolbar;
    RelativeLayout progressLayout,cancelLayout;
    Uri imageUri,videoUri;
    NavigationHandler navigationHandler;

    //this receiver is used for receiving download progress broadcast
    final BroadcastReceiver progressReceiver = new DownloadProgressReceiver(this);

    /**
     * An argument of "Repost", in any letter case, sends the video only to the
     * com.instagram.android package; any other value opens the general chooser. Both forms attach
     * videoUri as the stream and grant the receiver read access to it.
     */
    final void shareVideo(String repost) {
                        if(repost.equalsIgnoreCase("Repost")) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("video/*");
                                i.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                                i.putExtra(Intent.EXTRA_STREAM, videoUri);
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Limiting the intent to one package makes startActivity fail if
                                // that app is absent, so RepostClickListener checks that the
                                // package is installed before calling this.
                                i.setPackage("com.instagram.android");

                                startActivity(Intent.createChooser(i, "Share video using"));
                        } else {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT,  "Downloaded using " + appName + " android application");
                                shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
        }
    }

    /**
     * Hides the fetch spinner, builds a new file name for the video, swaps the logo for the
     * progress view and hands the work to DownloadService.
     */
    private void startDownload() {
        progressBarLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        //generation video filename to save into sd card
        final Calendar caln = Calendar.getInstance();
        // The patterns are unpadded and "h" is the 12-hour hour. Example: random 42, day 5, hour
        // 3, minute 7 gives "Video_42", then the four-digit year, then "537.mp4".
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
        SimpleDateFormat dd = new SimpleDateFormat("d");
        SimpleDateFormat HH = new SimpleDateFormat("h");
        SimpleDateFormat mm = new SimpleDateFormat("m");
        yearText = yyyy.format(caln.getTime());
        hourText = HH.format(caln.getTime());
        dayText = dd.format(caln.getTime());
        minuteText = mm.format(caln.getTime());
        Random random = new Random();
        // nextInt(100) returns 0 to 99, so the random prefix has one or two digits.
        int intRandomNumber = random.nextInt(100);
        videoFileName = "Video_" + intRandomNumber + "" + yearText + "" + dayText + "" + hourText + "" + minuteText + ".mp4";

        logoLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // The receiver is registered before the service starts, so updates sent as soon as the
        // service begins can already reach it.
        registerReceiver(progressReceiver, new IntentFilter("update_progress"));
        Intent intent = new Intent(MainActivity.this, DownloadService.class);
        // The service reads these three extras by key; thumbnailLink may be null if the page had
        // no og:image tag.
        intent.putExtra("url", videoUrl);
        intent.putExtra("video_fname", videoFileName);
        intent.putExtra("thumb", thumbnailLink);
        startService(intent);
    }



    /**
     * This is doInBackground Task which is used to load instagram Media
     */
    public class MediaFetchTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Runs the page fetch off the UI thread. It fills thumbnailLink, creatorName, videoUrl and
         * thumbnail for onPostExecute; a fetch that fails with no video found leaves videoUrl null.
         */
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
                Log.i("Doc",""+targetUrl);
            // Resetting to the "null" sentinel keeps a video link from an earlier fetch from
            // carrying over to this link.
            videoUrl = "null";

            try {
                Log.i("Doc",""+targetUrl);

                //connecting to given instagram url
                pageDocument = Jsoup.connect(targetUrl).get();

                Log.i("Doc",""+pageDocument);
                //getting meta element from given instagram url
                Elements meta = pageDocument.select("meta");
                // Each meta element is checked against both properties; if a property occurs more
                // than once, the last match wins.
                for (Element src : meta) {
                         //getting video or image thumbnail link
                        if (src.attr("property") != null && src.attr("property").equals("og:image")) {
                            thumbnailLink = src.attr("content");
                            Log.i("src", "" + thumbnailLink);
                        }
                        //getting video or image creator name
                        if (src.attr("property") != null && src.attr("property").equals("og:description")) {
                            creatorName = src.attr("content");
                            // The sixth space-separated word names the creator. A shorter
                            // description is kept whole.
                            String [] parts=creatorName.split(" ");
                            // For a description "a b c d e @x y", parts[5] is "@x" and creatorName
                            // becomes "x". With five words or fewer, the full text is kept and
                            // nothing is stripped.
                            if (parts.length > 5)
                                creatorName = parts[5].replace("@", "");
                            Log.i("src", "" + creatorName);
                        }
                }
                //connecting to given instagram url
                videoPageDocument = Jsoup.connect(targetUrl).get();

                // The page is fetched a second time as a separate Document, and only this copy is
                // searched for the video link.
                Elements videoMeta = videoPageDocument.select("meta");
                // videoUrl changes only when an og:video:secure_url element is present. Otherwise
                // it keeps the "null" sentinel set above.
                for (Element video : videoMeta) {
                         //getting video link
                        if (video.attr("property") != null && video.attr("property").equals("og:video:secure_url")) {
                            // As with the other tags, a later og:video:secure_url element
                            // overwrites an earlier one.
                            videoUrl = video.attr("content");
                        }
                }
                //converting thumbnail link to bitmap image
                thumbnailUrl = new URL(thumbnailLink);
                // This network read is allowed here because doInBackground runs on a worker
                // thread.
                thumbnail = fetchBitmap(thumbnailUrl);
            } catch (IOException | IllegalArgumentException e) {
                // Jsoup reports a malformed URL with IllegalArgumentException, and network
                // failures come as IOException. If a video link was already found before the
                // thumbnail fetch failed, videoUrl keeps it and onPostExecute still starts the
                // download.
                e.printStackTrace();
                // With no video found there is nothing to show; a null videoUrl makes
                // onPostExecute report "Fail to load media".
                if (videoUrl.equalsIgnoreCase("null"))
                    videoUrl = null;
            }
            return null;
        }

        /**
         * Runs on the UI thread before the fetch and clears what the last media left on screen.
         */
        @Override
        protected void onPreExecute() {
            //dismiss foreground notification
            Intent closeNotificationIntent = new Intent("close_notification");
            // Sent as a plain broadcast on the close_notification action; whatever component owns
            // the notification has to listen for it.
            sendBroadcast(closeNotificationIntent);
            instaImageView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            // thumbnail still holds the previous fetch's bitmap, or null, at this point; the view
            // is hidden either way.
            instaImageView.setImageBitmap(thumbnail);
            // The progress bar and its two labels are reset to zero so a new download starts from
            // a clean display.
            downloadProgressBar.setProgress(0);
            outOfText.setText("0/100");
            progressText.setText("0%");
        }

        @Override
        protected void onPostExecute(Void avoid) {
            // If doInBackground set videoUrl to a real null, the equalsIgnoreCase check throws
            // NullPointerException, and the catch below shows the failure toast instead.
            try {
                //after loading bitmap from url image is setup to image view
                logoLayout.setVisibility(View.GONE);

                //checking whether video link is null or valid
                if (videoUrl.equalsIgnoreCase("null")) {
                    // No video link was found, so the post is treated as an image and the fetched
                    // thumbnail is shown.
                    instaImageView.setVisibility(View.VISIBLE);
                    instaVideoView.setVisibility(View.GONE);
                    instaImageView.setImageBitmap(thumbnail);
                    videoLayout.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // The 700 ms delay lets the view draw the new bitmap before saveImage captures
                    // it from the view's drawing cache.
                    int delay = 700; // 1000 milliseconds == 1 second
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            // saveImage must run first because it sets imageFileName and
                            // shareBitmap, which shareImage uses to write and share the file.
                            saveImage();
                            shareImage("Share");
                        }
                    };
                    handler.postDelayed(runnable, delay);
                } else {
                    // A video link exists, so the thumbnail stays hidden and the download service
                    // is started.
                    instaImageView.setVisibility(View.GONE);
                    instaImageView.setImageBitmap(thumbnail);
                    startDownload();
                }

            } catch (NullPointerException e) {
                // Reached when videoUrl is null or a view reference is null; the spinner is hidden
                // so the screen does not stay in loading state.
                progressBarLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Fail to load media", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method is used to start downloading the media of the entered link
     */
    public void indir(View view) {
        // The permission request is asynchronous; the code below runs without waiting for the
        // user's answer.
        requestStoragePermissions();
        String url = linkInput.getText().toString();
        // An empty field and a text without "instagram" anywhere in it each stop here with a
        // toast; no fetch starts.
        if (url.equals("")) {
            Toast.makeText(this, "Url boş olamaz.", Toast.LENGTH_SHORT).show();
        } else if (!url.contains("instagram")) {
            Toast.makeText(this, "Geçerli bir Url giriniz.", Toast.LENGTH_SHORT).show();
        } else {
            // Any text containing "instagram" passes, so a malformed link is only caught later,
            // when Jsoup rejects it in MediaFetchTask.
            targetUrl = linkInput.getText().toString();
                // Lifting StrictMode's thread checks lets the thumbnail fetch below run on the UI
                // thread without being rejected.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
            linkText = findViewById(R.id.txt_link);
            // Shows the entered link; the branch below replaces it with the launching intent's
            // "link" extra when no download is running.
            linkText.setText(linkInput.getText());
            //checking for any other tasks downloading on background
            if (isServiceRunning(DownloadService.class)) {
                logoLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                //this is used for download in progress
                registerReceiver(progressReceiver, new IntentFilter("update_progress"));
                try {
                    //loading thumbanail while another task is also downloading in background
                    String imageUrl = getPreference("thumb");
                    thumbnailUrl = new URL(imageUrl);
                    thumbnail = fetchBitmap(thumbnailUrl);
                } catch (MalformedURLException e) {
                    Log.i("", "" + e);
                } catch (IOException e) {
                    Log.i("", "" + e);
                }
            }
            // A new fetch starts only when no download service is running; otherwise the entered
            // link is shown but not fetched.
            if (!isServiceRunning(DownloadService.class)) {
                linkText.setText(getIntent().getStringExtra("link"));
                progressBarLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                //call media loading async task
                new MediaFetchTask().execute();
            } else if (!isServiceRunning(DownloadService.class)) {
                progressBarLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                new MediaFetchTask().execute();
            }

        }
    }

    @Override
    //on back pressed in main activity
    public void onBackPressed() {

        // super is not called, so Back never closes the activity here; it hides every result view,
        // shows the logo again and clears the link field.
        videoLayout.setVisibility(View.GONE);
        instaVideoView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        startImageView.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        shareCard.setVisibility(View.GONE);
        rateCard.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        linkInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flags above are set before setContentView, and
        // requestWindowFeature only works if called before the content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        linkInput = findViewById(R.id.e1);
        SharedPreferences settings = getSharedPreferences("appstart", Context.MODE_PRIVATE);
        // Loads the link saved under "link" in the "appstart" preferences; if none was saved, the
        // field shows the literal text "null".
        linkInput.setText(settings.getString("link", "null"));

        appName = getResources().getString(R.string.app_name);
        // Shows the same saved value, or "null", as a toast each time the activity is created.
        Toast.makeText(MainActivity.this, settings.getString("link", "null"), Toast.LENGTH_SHORT).show();


        toolbar = findViewById(R.id.toolbar);

        //creating folder into sd card to storing downloaded videos and images
        appDirectory = new File(Environment.getExternalStorageDirectory(), Constants.appFolderName + File.separator);
        // The image and video folders sit inside the app folder; mkdirs also creates any missing
        // parent folders.
        imageDirectory = new File(Environment.getExternalStorageDirectory(), Constants.appFolderName + File.separator + Constants.imagesFolderName + File.separator);
        videoDirectory = new File(Environment.getExternalStorageDirectory(), Constants.appFolderName + File.separator + Constants.videosFolderName + File.separator);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }

        // isFirstLaunch reads "AppIntro" with a default of true, so the introduction opens on top
        // until that flag is stored as false.
        if (isFirstLaunch(MainActivity.this)) {
            startActivity(new Intent(this, AppIntroductionActivity.class));
        }
        if (toolbar != null) {
            toolbar.setTitle(appName);
            setSupportActionBar(toolbar);
        }

        // The banner ad must exist in activity_main; findViewById returning null would make loadAd
        // throw.
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        requestStoragePermissions();

        // Every view field and click listener is set up here, so the visibility change below and
        // any later handler depend on this call having run.
        bindViews();

        //checking for any running task in background if it is running then redirect to progress screen
        if (isServiceRunning(DownloadService.class)) {
            // When a download is already running, the progress screen is shown straight away.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; any other id returns null. The dialog is shown here as well
        // as returned.
        switch (id) {
            case 0: // we set this to 0
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                }
                progressDialog.setMessage("Preparing video for repost...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home item does nothing while navigationHandler is null. Each item, handled or not,
        // is still passed on to super.
        if(item.getItemId()==android.R.id.home) {
            if (navigationHandler != null) {
                navigationHandler.navigateUp();
            }
        } else if (item.getItemId() == R.id.action_gallery) {
            startActivity(new Intent(this, GallaryActivity.class));
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible and replaces whatever is in the field with
        // the saved link. The null check covers a call before onCreate has bound the view.
        if (linkInput != null) {
            SharedPreferences settings = getSharedPreferences("appstart", Context.MODE_PRIVATE);
            linkInput.setText(settings.getString("link", "null"));
        }
    }

    /**
     * This is inner class used when user click start download button
     */
    class StartClickListener implements View.OnClickListener {
        Context context;

        public StartClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Matches the same start id that bindViews uses to find startImageView, so taps on
            // that view restart the download with the current fields.
            switch (v.getId()) {
                case android.support.design.R.id.start:
                    startDownload();
                    break;
            }
        }
    }

    /**
     * This is inner class used when user click cancel download in progress mode
     */
    class CancelDownloadClickListener implements View.OnClickListener {
        Context context;

        public CancelDownloadClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyout_cancel:
                    downloadProgressBar.setProgress(0);
                    progressLayout.setVisibility(View.GONE);
                    // The download is stopped only by whoever handles the cancel_download
                    // broadcast; this handler just resets the bar and hides the progress view.
                    Intent intent = new Intent("cancel_download");
                    sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * This is inner class used for sharing image and video
     */
    class ShareClickListener implements View.OnClickListener {
        Context context;

        public ShareClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyout_share:
                    // The video view is checked first; if neither view is visible, the tap does
                    // nothing.
                    if (instaVideoView.getVisibility() == View.VISIBLE) {
                        shareVideo("Share");
                    } else if (instaImageView.getVisibility() == View.VISIBLE) {
                        shareImage("Share");
                    }
                    break;
            }
        }
    }

    /**
     * This is inner class used for repost image and video
     */
    class RepostClickListener implements View.OnClickListener {
        Context context;

        public RepostClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyout_repost:
                    // Repost checks that com.instagram.android is installed before calling
                    // shareVideo or shareImage, because both then pin the intent to that package.
                    if (instaVideoView.getVisibility() == View.VISIBLE) {
                        /*
                         this will check for package installation
                         */
                        boolean isAppInstalled = isPackageInstalled("com.instagram.android");
                        if (isAppInstalled) {
                            shareVideo("Repost");
                        } else {
                            Toast.makeText(getApplicationContext(), "Instagram is not installed", Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (instaImageView.getVisibility() == View.VISIBLE) {
                        /*
                         this will check for package installation
                         */
                        boolean isAppInstalled = isPackageInstalled("com.instagram.android");
                        if (isAppInstalled) {
                            shareImage("Repost");
                        } else {
                            Toast.makeText(getApplicationContext(), "Instagram is not installed", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * This is inner class used for delete video and image
     */
    class DeleteClickListener implements View.OnClickListener {
        Context context;

        public DeleteClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyout_delete:
                    File file = null;
                    // A video file is deleted only if videoFileName is set and the file exists;
                    // otherwise nothing on screen changes.
                    if (instaVideoView.getVisibility() == View.VISIBLE) {
                        String videosPath = Environment.getExternalStorageDirectory() + File.separator + Constants.appFolderName + File.separator + Constants.videosFolderName + File.separator;
                        if (videoFileName != null) {
                            file = new File(videosPath, videoFileName);
                            if (file.exists()) {
                                file.delete();
                                videoLayout.setVisibility(View.GONE);
                                logoLayout.setVisibility(View.VISIBLE);
                                shareCard.setVisibility(View.GONE);
                                rateCard.setVisibility(View.GONE);
                                linkInput.setText("");
                            }
                        }
                    } else if (instaImageView.getVisibility() == View.VISIBLE) {
                        // savedFilePath is the full path written by saveImage, so this removes the
                        // last image that method saved.
                        File fileDelete = new File(savedFilePath);
                        fileDelete.delete();
                        instaImageView.setVisibility(View.GONE);
                        logoLayout.setVisibility(View.VISIBLE);
                        shareCard.setVisibility(View.GONE);
                        rateCard.setVisibility(View.GONE);
                        linkInput.setText("");
                    }
                    else {
                        // With neither result view visible there is no file to delete, so only the
                        // screen is reset.
                        videoLayout.setVisibility(View.GONE);
                        logoLayout.setVisibility(View.VISIBLE);
                        shareCard.setVisibility(View.GONE);
                        rateCard.setVisibility(View.GONE);
                        linkInput.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * This is inner class is used for link to logo click
     */
    class LogoClickListener implements View.OnClickListener {
        Context context;

        public LogoClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_logo:
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    try {
                        // The clip must contain "instagram.com/p/", which is stricter than the
                        // check in indir. An empty clipboard, or a first item with no text, throws
                        // NullPointerException, and the catch shows the toast.
                        if (clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("instagram.com/p/")) {
                            // Unlike indir, this path does not check for a running download before
                            // starting a new fetch.
                            targetUrl = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                            //call media loading async task
                            new MediaFetchTask().execute();
                        } else {

                            Toast.makeText(MainActivity.this, "No link is available in clipboard", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        Toast.makeText(MainActivity.this, "Link is not available in clipboard", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * This is inner class is used for rate button click
     */
    class RateNowClickListener implements View.OnClickListener {
        Context context;

        public RateNowClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ratenow:
                    // The market: scheme is used only when the com.android.vending package is
                    // installed; otherwise the web page address opens in whatever handles it.
                    boolean isAppInstalled = isPackageInstalled("com.android.vending");
                    if (isAppInstalled) {
                        String playStoreUrl = "market://details?id=" + "com.ixrarix.mir";
                        Uri playStoreUri = Uri.parse(playStoreUrl);
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                        startActivity(playStoreIntent);
                    } else {
                        String playStoreUrl = "http://play.google.com/store/apps/details?id=" + "com.ixrarix.mir";
                        Uri playStoreUri = Uri.parse(playStoreUrl);
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
                        startActivity(playStoreIntent);
                    }
                    break;
            }
        }
    }

    /**
     * This is inner class is used for feedback button click
     */
    class FeedbackClickListener implements View.OnClickListener {
        Context context;

        public FeedbackClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_feedbak:
                    Intent feedbackIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The MIME type and address decide which apps the chooser lists; nothing here
                    // checks that one can handle it.
                    feedbackIntent.setType("text/html");
                    feedbackIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    feedbackIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Instavideoindir - Reclama");
                    feedbackIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Yours comments here:");
                    startActivity(Intent.createChooser(feedbackIntent, "Reclama"));
                    break;
            }
        }
    }

    /**
     * This is the utility method to know whether another task is running in background or not
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by their fully qualified class name; the first match returns true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is utility method is used for sharing image
     */
    final void shareImage(String repost) {
        // Only an image currently on screen can be shared; otherwise a toast is shown.
        if (instaImageView.getVisibility() == View.VISIBLE) {
            // The bitmap captured by saveImage is reused; the view is captured again only if none
            // exists yet.
            if (shareBitmap == null) {
                instaImageView.buildDrawingCache(true);
                shareBitmap = instaImageView.getDrawingCache(true);
            }
            imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.appFolderName + File.separator + Constants.imagesFolderName + File.separator);
            if (!imageDirectory.exists()) {
                imageDirectory.mkdirs();
            }
            // After the toast, execution goes on. With shareImageFile still null, the
            // FileOutputStream constructor throws, the catch logs it, and imageUri keeps its
            // previous value.
            if (imageFileName != null) {
                shareImageFile = new File(imageDirectory, imageFileName);
            } else {
                Toast.makeText(getApplicationContext(), "There are some problem to share image", Toast.LENGTH_LONG).show();
            }
            try {
                // Overwrites the file saveImage wrote under the same name, encoding it again as
                // JPEG at quality 100.
                FileOutputStream fOut = new FileOutputStream(shareImageFile, false);
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                // The authority must match a FileProvider declared in the manifest with this
                // package name plus ".provider", or getUriForFile throws.
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", shareImageFile);
            } catch (Exception e) {
                Log.i("save", "" + e);
            }
            // Same rule as shareVideo: "Repost" in any case pins the intent to one package, and
            // other values open the general chooser.
            if (repost.equalsIgnoreCase("Repost")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/JPEG");
                i.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setPackage("com.instagram.android");

                startActivity(Intent.createChooser(i, "Share image using"));
            } else {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/JPEG");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            }
        } else {
            Toast.makeText(getApplicationContext(), "Select image from instagram", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is utility method is used for request permission
     */
    private void requestPermissions(int requestCode, String[] permissions) {
        // Every request uses code 1; no result handler is defined here, so the answer is not
        // examined.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * This is utility method is used for storage permission
     */
    private void requestStoragePermissions() {
        // If any one of the five permissions is missing, all five are requested together.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.VIBRATE});
            } else {
                requestPermissions(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.VIBRATE});
            }
        }
    }

    /**
     * This method is used to initialize views
     */
    private void bindViews() {
        instaImageView = findViewById(R.id.img_instaimage);
        instaVideoView = findViewById(R.id.img_instavideo);
        startImageView = findViewById(android.support.design.R.id.start);
        // The logo field is the view with id img_logo, which LogoClickListener matches to read the
        // clipboard.
        logoLayout = findViewById(R.id.img_logo);
        progressBarLayout = findViewById(R.id.loutPBar);
        linkText = findViewById(R.id.txt_link);

        progressText = findViewById(R.id.txt_progress);
        outOfText = findViewById(R.id.txt_outof);
        videoLayout = findViewById(R.id.lyout_video);
        shareLayout = findViewById(R.id.lyout_share);
        repostLayout = findViewById(R.id.lyout_repost);
        deleteLayout = findViewById(R.id.lyout_delete);
        optionLayout = findViewById(R.id.loutOption);
        startLayout = findViewById(R.id.lyout_start);
        progressLayout = findViewById(R.id.lyout_progress);
        cancelLayout = findViewById(R.id.lyout_cancel);
        shareCard = findViewById(R.id.CardViewShare);
        rateCard = findViewById(R.id.CardViewRate);
        feedbackButton = findViewById(R.id.btn_feedbak);
        rateButton = findViewById(R.id.btn_ratenow);
        downloadProgressBar = findViewById(R.id.prog_download);
        progressBar = findViewById(R.id.pBar);

        // Broadcastservice is started only when it is not already listed as running; Onboot starts
        // it too.
        if (!isServiceRunning(Broadcastservice.class)) {
            Intent serviceIntent = new Intent(this, Broadcastservice.class);
            startService(serviceIntent);
        }

        //binding start image click
        startImageView.setOnClickListener(new StartClickListener(MainActivity.this));
        //binding cancel downlaod click
        cancelLayout.setOnClickListener(new com.ixrarix.mir.CancelDownloadClickListener(MainActivity.this));
        //binding share click
        shareLayout.setOnClickListener(new com.ixrarix.mir.ShareClickListener(MainActivity.this));
        //binding repost click
        repostLayout.setOnClickListener(new RepostClickListener(MainActivity.this));
        //binding delete click
        deleteLayout.setOnClickListener(new DeleteClickListener(MainActivity.this));
        //binding logo click event
        logoLayout.setOnClickListener(new LogoClickListener(MainActivity.this));
        //binding rate button click
        rateButton.setOnClickListener(new RateNowClickListener(MainActivity.this));
        //binding feedback button click
        feedbackButton.setOnClickListener(new FeedbackClickListener(MainActivity.this));


        // Unlike the other listeners, this one shares the app's store link, not the downloaded
        // media.
        shareCard.setOnClickListener(new ShareCardClickListener(MainActivity.this));
    }

    /**
     * This is the utility method to know whether app is installed or not
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            // GET_ACTIVITIES only adds activity info; presence is judged by whether
            // NameNotFoundException is thrown.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * this is utility method for loading Interstitial Ad
     */
    final void loadInterstitialAd() {
        // The emulator is registered as a test device, so ads requested there are test ads.
        // interstitialAd has to be created before this is called.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * this is the utility method used for checking first launch of application
     */
    public Boolean isFirstLaunch(Context context) {
        SharedPreferences preference = context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
        // "AppIntro" defaults to true, so an unset flag counts as a first launch.
        return preference.getBoolean("AppIntro", true);
    }

    //this is the utility method for capitalizing device name
    private static String capitalizeWords(String s) {
        // Uppercases the first letter of each whitespace-separated word. Example: "foo bar"
        // becomes "Foo Bar", and "9lives" becomes "9Lives" because the flag waits for the first
        // letter. Empty or null input is returned unchanged.
        if (TextUtils.isEmpty(s))
            return s;

        char[] chars = s.toCharArray();
        String returnStr = "";
        boolean capitalize = true;
        for (char c : chars) {
            if (capitalize && Character.isLetter(c)) {
                returnStr += Character.toUpperCase(c);
                capitalize = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalize = true;
                }
                returnStr += c;
            }
        }
        return returnStr;
    }

    /**
     * this is the utility method for getting device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. Example: manufacturer "acme" with model "acme x1"
        // gives "Acme X1", while model "Z5" gives "Acme Z5", where the model is not capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Shares a plain-text store link built from this app's own package name.
     */
    public class ShareCardClickListener implements View.OnClickListener {
        Context context;

        public ShareCardClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.CardViewShare:
                    ApplicationInfo appInfo = getApplicationContext().getApplicationInfo();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Download Videobox multimedia application");
                    // Add data to the intent, the receiving app will decide what to do with it.
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appInfo.packageName);
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Success with friends!"));
                    break;
            }
        }

    }

    /**
     * this is the utility method used for saving image into external storage
     */
    final void saveImage() {
        // The image is taken from the view's drawing cache, so what is saved is what the view
        // draws, not the downloaded bytes.
        instaImageView.buildDrawingCache(true);
        shareBitmap = instaImageView.getDrawingCache(true);
        final Calendar caln = Calendar.getInstance();
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
        SimpleDateFormat dd = new SimpleDateFormat("d");
        SimpleDateFormat HH = new SimpleDateFormat("h");
        SimpleDateFormat mm = new SimpleDateFormat("m");
        yearText = yyyy.format(caln.getTime());
        hourText = HH.format(caln.getTime());
        dayText = dd.format(caln.getTime());
        minuteText = mm.format(caln.getTime());
        Random random = new Random();
        int intRandomNumber = random.nextInt(100);
        // Built like the video name: random 7 with day 5, hour 3 and minute 7 gives "IMG_7", then
        // the year, then "537.jpg".
        imageFileName = "IMG_" + intRandomNumber + "" + yearText + "" + dayText + "" + hourText + "" + minuteText + ".jpg";
        savedMediaFile = new File(imageDirectory, imageFileName);

        try {
            FileOutputStream fOut = new FileOutputStream(savedMediaFile, false);

            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            // savedFilePath is set only after the write succeeds; the delete listener later uses
            // it to remove this file.
            savedFilePath = imageDirectory.getPath();

            savedFilePath = savedFilePath + File.separator + imageFileName;
            // The media-scanner broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(savedMediaFile);
            intent.setData(uri);
            sendBroadcast(intent);
            // The option and card views appear only when the save succeeded; any failure is
            // printed and leaves them hidden.
            optionLayout.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
            rateCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this is the utility method used for fetching and decoding a remote image; its stream is
     * closed once decoded
     */
    static Bitmap fetchBitmap(URL url) throws IOException {
        // Opens the connection and reads it synchronously, so callers must be on a thread that
        // allows network access. BitmapFactory returns null for data it cannot decode.
        InputStream stream = url.openConnection().getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        return bitmap;
    }

    /**
     * this is the utility method used for retreving the string from preferences
     */
    private String getPreference(String keyName) {
        // Reads from the "pref" file, which is separate from "appstart"; a missing key returns
        // "0".
        return getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getString(keyName, "0");
    }
}
