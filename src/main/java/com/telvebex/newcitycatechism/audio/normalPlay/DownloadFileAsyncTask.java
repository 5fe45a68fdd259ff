/*
 * Downloads one audio file into the app's internal files directory and reports percent progress
 * while it copies. The file's URL is a suffix appended to the server prefix string resource. The
 * context must be a SliderActivity, because it is cast and then used for every UI callback. The
 * task returns true only if the whole stream was copied; cancellation or any exception returns
 * false. onPostExecute then makes the notification clickable again and takes the auto-play helper
 * path, which also clears the download-running flag in MediaPlayerClient, or the normal audio UI
 * path.
 */
package com.telvebex.newcitycatechism.audio.normalPlay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.activities.SliderActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The execute parameters are unused because the URL comes from the constructor; progress values
 * are percentages.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private String mUrlSuffix;
    private Context mContext;
    private SliderActivity mSliderActivity;
    /**
     * Chooses which UI gets progress and the result: the auto-play helper or the activity's own
     * audio controls.
     */
    private boolean fromAutoPlay;

    public DownloadFileAsyncTask(String urlSuffix, Context context, boolean fromAutoPlay){
        mUrlSuffix = urlSuffix;
        mContext = context;
        // Throws ClassCastException if the context is not a SliderActivity.
        mSliderActivity = (SliderActivity) mContext;
        this.fromAutoPlay = fromAutoPlay;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try  {

            URL url = new URL(mContext.getString(R.string.audio_file_server_prefix) + mUrlSuffix);

            // This connection is used only for the content length; the bytes are read through a
            // second url.openStream().
            URLConnection connection = url.openConnection();
            connection.connect();
            // in earlier step we instantialted a URLConnection, which
            // connects to the web site, now we use this connection to download
            // info from it:
            // getting length of file:
            int lengthOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream( url.openStream() );

            // The URL suffix doubles as the local file name.
            File fileResource = new File( mContext.getFilesDir(), mUrlSuffix);

            // Output stream to write file
            OutputStream output = new FileOutputStream(fileResource.getAbsolutePath());

            byte data[] = new byte[1024];

            long total = 0;

            int counter ;
            // read returns -1 at end of stream; otherwise only the first counter bytes of data are
            // valid.
            while ((counter = input.read(data)) != -1) {

                // Cancellation is checked once per chunk, so it takes effect after the current
                // read returns. It closes both streams and reports failure.
                if(isCancelled()){
                    Log.e("CANCELED", "CANCELED");
                    output.close();
                    input.close();
                    return false;
                }

                // With a length of 2048, the first 1024-byte chunk gives total 1024 and progress
                // 1024*100/2048 = 50; the 100L keeps the product in long.
                total += counter  ;

                // publishing the progress....
                publishProgress((int) (total * 100L / lengthOfFile));

                // Write cached data to an output stream
                output.write(data, 0, counter);

            }

            // Buffered bytes are flushed before the file is closed.
            output.flush();
            output.close();

            // closing streams
            input.close();

        } catch (Exception e) {
            // Any failure, whether URL, connection or I/O, becomes false.
            e.printStackTrace();
            // we return false when we encounter a failure
            return false;
        }

        // we return true to demonstrate success!
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result){
        super.onPostExecute(result);

        // This runs on both success and failure, before the branch.
        mSliderActivity.updateNotificationToClickable();

        if(fromAutoPlay) {
            // MediaService reads this flag to ignore play and to cancel the download on next or
            // previous, so it is cleared before the helper updates.
            MediaPlayerClient.getInstance().setIsDownloadRunning(false);
            mSliderActivity.getMAutoPlayHelper().setUIForFinishedDownloading();

            if(result) {
                mSliderActivity.getMAutoPlayHelper().finishedSuccessfulDownload();
            }
            else{
                mSliderActivity.displayToast("Unable to download");
            }
        }

        else {
            mSliderActivity.updateAudioUI();
            if (result) {
                mSliderActivity.updateAudioState();
            } else {
                mSliderActivity.displayToast("Unable to download");
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress){

        // If fromAutoPlay is set but the helper is null, control falls to the activity's progress
        // bar; if neither exists, the update is dropped.
        if(fromAutoPlay && mSliderActivity.getMAutoPlayHelper() != null) {
            mSliderActivity.getMAutoPlayHelper().updateProgressBar(progress[0]);
        }
        else if(mSliderActivity.getMProgressBar() != null){
            mSliderActivity.updateProgressBar(progress[0]);
        }
    }

}
