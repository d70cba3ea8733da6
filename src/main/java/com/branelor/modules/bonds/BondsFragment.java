/*
 * Check-in screen. Tapping the camera button aims the camera at a fixed file, and a successful
 * result starts PhotoConvertTask. onPhotoReady shows the photo, takes a last known location and
 * copies both into the state fragment found by tag, so they outlive recreation. The check-in
 * button starts CheckInTask only once a photo is marked ready and a location exists. Tests read
 * the package-private fields.
 */
package com.branelor.modules.bonds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branelor.BaseFragment;
import com.branelor.R;

import java.io.File;
import java.util.UUID;

/** The check-in screen: takes a photo and the location, then sends them. */
public class BondsFragment extends BaseFragment {
    /**
     * Request code that onActivityResult matches to recognize the camera's answer.
     */
    static final int TAKE_PHOTO = 1;

    Bitmap photo;
    long photoTime;
    Location location;
    File photoFile;
    String checkInId;
    boolean checkInStarted;

    /**
     * Found or created by the tag checkInState, so every instance of this fragment shares it.
     */
    private CheckInStateFragment state;
    private ImageView photoView;
    private View checkInButton, progressView;

    /**
     * Takes the fragment explicitly. It needs the views bound by a(LayoutInflater, ViewGroup,
     * Bundle) first, or the view fields are still null.
     */
    static void setCheckInBusy(BondsFragment fragment, boolean busy) {
        fragment.checkInButton.setEnabled(!busy);
        fragment.progressView.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    static void logMessage(BondsFragment fragment, String message) {
        // Logs at info level under one fixed tag for every message.
        Log.i("bonds.BondsFragment", message);
    }

    // Takes back what the retained state fragment kept.
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // A new UUID on each call, so a recreated fragment gets a new id. Photo, time and location
        // come back from the state fragment, but the id does not.
        checkInId = UUID.randomUUID().toString();
        // One fixed file name is reused, so each capture overwrites the previous one.
        photoFile = new File(n().getExternalFilesDir(null), "checkin.jpg");
        // Looking the state fragment up by tag lets a recreated fragment reattach to the instance
        // that already exists.
        state = (CheckInStateFragment) getFragmentManager().findFragmentByTag("checkInState");
        if (state == null) {
            state = new CheckInStateFragment();
            // commit() is asynchronous, so a lookup by tag made before it runs would not yet find
            // this instance.
            getFragmentManager().beginTransaction().add(state, "checkInState").commit();
        } else {
            photo = state.photo;
            photoTime = state.photoTime;
            location = state.location;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bonds, container, false);
        photoView = v.findViewById(R.id.photo);
        checkInButton = v.findViewById(R.id.check_in);
        progressView = v.findViewById(R.id.progress);
        // The photo is drawn only after onPhotoReady has set photoReady. Before that, the image
        // view keeps its layout default.
        if (state.photoReady) {
            photoView.setImageBitmap(photo);
        }
        v.findViewById(R.id.take_photo).setOnClickListener(button -> {
            // Removing the old file means a capture that writes nothing leaves no file, instead of
            // the previous photo.
            photoFile.delete();
            // EXTRA_OUTPUT asks the camera app to write the full image to photoFile.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), TAKE_PHOTO);
        });
        checkInButton.setOnClickListener(button -> {
            // Taps do nothing until both a ready photo and a location exist, and the user gets no
            // feedback in that case.
            if (state.photoReady && location != null) {
                new CheckInTask(this, this).execute();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            new PhotoConvertTask(this).execute();
        }
    }

    void onPhotoReady() {
        photoView.setImageBitmap(photo);
        LocationManager manager = (LocationManager) n().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Goes through every enabled provider and keeps the fix from the last provider that
            // has one, not the newest or most accurate. With no fix at all, location keeps its
            // earlier value.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            BBNotifications.showLocationNotification(n());
        }
        // Copying into the state fragment is what lets recreation restore these values. photoReady
        // is set last, after all three are stored.
        state.photo = photo;
        state.photoTime = photoTime;
        state.location = location;
        state.photoReady = true;
    }
}
