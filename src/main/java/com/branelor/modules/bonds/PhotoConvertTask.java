/*
 * Decodes the host's captured photo file into a bitmap off the main thread. convertPhoto decodes
 * it through BitmapUtil with 512 by 512 bounds, corrects its orientation and stamps the time on
 * the host. handleResult then calls onPhotoReady for "ok" and shows any other result in a toast.
 */
package com.branelor.modules.bonds;

import android.os.AsyncTask;
import android.widget.Toast;

import com.branelor.util.BitmapUtil;

class PhotoConvertTask extends AsyncTask<Void, Void, String> {
    final BondsFragment host;

    PhotoConvertTask(BondsFragment host) {
        this.host = host;
    }

    protected String convertPhoto(Void... params) {
        if (host.n() == null)
            return null;

        // A missing file yields "no_photo", which handleResult shows unchanged in a toast; a
        // failed decode yields the error text instead.
        if (host.photoFile.exists()) {
            host.photo = BitmapUtil.decodeScaledBitmap(host.photoFile.getAbsolutePath(), 512, 512, false);
            if (host.photo != null) {
                host.photo = BitmapUtil.fixOrientation(host.photoFile.getAbsolutePath(), host.photo);
            }
            if ( host.photo != null )
                host.photoTime = System.currentTimeMillis(); // save the time this photo was taken
            return (host.photo != null ? "ok" : "Error converting photo");
        } else {
            return "no_photo";
        }
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (host.n() == null)
            return;

        if (result != null) {
            if (result.equals("ok")) {
                host.onPhotoReady();
            } else {
                Toast.makeText(host.n(), result, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return convertPhoto(voids);
    }

    @Override
    protected void onPostExecute(String o) {
        handleResult(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
