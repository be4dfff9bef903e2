// Stand-in for com.asksira.bsimagepicker.BSImagePicker (BSImagePicker, not served by a registry): shows no dialog of its
// own; it opens the system image chooser and hands the picked Uris to the parent fragment or activity.
package com.asksira.bsimagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BSImagePicker extends DialogFragment {
    private static final int REQUEST_PICK = 0x4253;

    public interface OnSingleImageSelectedListener {
        void onSingleImageSelected(Uri uri, String tag);
    }

    public interface OnMultiImageSelectedListener {
        void onMultiImageSelected(List<Uri> uriList, String tag);
    }

    public interface ImageLoaderDelegate {
        void loadImage(Uri imageUri, ImageView ivImage);
    }

    public interface OnSelectImageCancelledListener {
        void onCancelled(boolean isMultiSelecting, String tag);
    }

    public BSImagePicker() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState != null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (isMulti()) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            deliver(new ArrayList<Uri>());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        int max = isMulti() ? getArguments().getInt("maxMulti") : 1;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++)
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if ((data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                for (Uri uri : uris) {
                    try {
                        requireContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException notGranted) {
                        // the grant of the result still covers this app's use of the Uri
                    }
                }
            }
        }
        deliver(uris);
    }

    private void deliver(List<Uri> uris) {
        boolean multi = isMulti();
        if (uris.size() < (multi ? getArguments().getInt("minMulti") : 1)) {
            OnSelectImageCancelledListener listener = host(OnSelectImageCancelledListener.class);
            if (listener != null) listener.onCancelled(multi, getTag());
        } else if (multi) {
            OnMultiImageSelectedListener listener = host(OnMultiImageSelectedListener.class);
            if (listener != null) listener.onMultiImageSelected(uris, getTag());
        } else {
            OnSingleImageSelectedListener listener = host(OnSingleImageSelectedListener.class);
            if (listener != null) listener.onSingleImageSelected(uris.get(0), getTag());
        }
        dismissAllowingStateLoss();
    }

    private boolean isMulti() {
        return getArguments().getBoolean("isMulti");
    }

    /** The parent fragment if it implements the listener, else the activity. */
    private <T> T host(Class<T> type) {
        if (type.isInstance(getParentFragment())) return type.cast(getParentFragment());
        return type.isInstance(getActivity()) ? type.cast(getActivity()) : null;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String providerAuthority) {
            args.putString("providerAuthority", providerAuthority);
            args.putInt("minMulti", 1);
            args.putInt("maxMulti", Integer.MAX_VALUE);
        }

        public Builder setMaximumDisplayingImages(int maximumDisplayingImages) {
            // Nothing in this stub reads the stored value, whereas the library uses it to limit
            // how many images its own picker grid shows.
            args.putInt("maxDisplayingImages", maximumDisplayingImages);
            return this;
        }

        public Builder isMultiSelect() {
            args.putBoolean("isMulti", true);
            return this;
        }

        public Builder setMinimumMultiSelectCount(int minimumMultiSelectCount) {
            args.putInt("minMulti", minimumMultiSelectCount);
            return this;
        }

        public Builder setMaximumMultiSelectCount(int maximumMultiSelectCount) {
            args.putInt("maxMulti", maximumMultiSelectCount);
            return this;
        }

        public BSImagePicker build() {
            BSImagePicker picker = new BSImagePicker();
            picker.setArguments(new Bundle(args));
            return picker;
        }
    }
}
