/*
 * Shows and fills a photo folder under the app's private files directory. The grid and the add
 * button are set up only in onUnlocked. The grid's adapter wraps the photos list directly, so
 * loadPhotos refreshes it by refilling that list from the folder and notifying. The add button
 * opens the system content picker. onActivityResult streams the chosen content into a new
 * timestamped file and reloads. Thumbnails are decoded from disk on each bind and scaled down by
 * decodeThumbnail.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.PasswordLockedActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * After the unlock step, the photos kept in the private vault folder (files/vault); the add
 * button copies an image chosen in the system picker into it.
 */
public class PhotoVaultActivity extends PasswordLockedActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 120;
    /**
     * Shared with the adapter as its backing list, so it must be changed in place rather than
     * replaced, or the grid would not see the change.
     */
    private final List<File> photos = new ArrayList<>();
    /**
     * Null until onUnlocked creates it; onActivityResult checks it before reloading.
     */
    private ArrayAdapter<File> adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_photo_vault;
    }

    @Override
    protected void onUnlocked() {
        final int size = getResources().getDimensionPixelSize(R.dimen.vault_photo_size);
        GridView gridView = (GridView) findViewById(R.id.gv_vault_photos);
        gridView.setEmptyView(findViewById(R.id.tv_vault_empty));
        // Layout resource 0 is never inflated, because getView builds its own ImageViews.
        adapter = new ArrayAdapter<File>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only new ones get the square size and
                // crop settings.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Decodes synchronously on every bind; nothing is cached between binds.
                imageView.setImageBitmap(decodeThumbnail(getItem(position), size));
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        loadPhotos();
        findViewById(R.id.btn_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    private File getVaultDir() {
        File dir = new File(getFilesDir(), "vault");
        // mkdirs creates the folder on first use, and its result is ignored.
        dir.mkdirs();
        return dir;
    }

    private void loadPhotos() {
        // listFiles returns null if the folder cannot be listed; the list then stays empty and the
        // grid shows its empty view.
        File[] files = getVaultDir().listFiles();
        photos.clear();
        if (files != null) {
            // Sorted by path; with the IMG_ plus milliseconds names written below, that puts older
            // additions first.
            Arrays.sort(files);
            photos.addAll(Arrays.asList(files));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes the file scaled down by a power of two to about the given size.
     */
    private static android.graphics.Bitmap decodeThumbnail(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // Keeps doubling while halving again still leaves both sides at least size. For example,
        // 4000x3000 at size 300 tests 2, 4 and 8, leaving 2000x1500, 1000x750 and 500x375. Sixteen
        // would leave 250x187, so the sample size is 8.
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a content URI.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // Named by the current millisecond and always given a .jpg ending, whatever type was
        // picked.
        File target = new File(getVaultDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies the bytes unchanged in 8 KB chunks until the end of the stream.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            // On any read or write failure, the partial file is removed and a toast is shown; the
            // reload below runs either way.
            target.delete();
            Toast.makeText(this, R.string.vault_add_failed, Toast.LENGTH_SHORT).show();
        }
        // loadPhotos calls notifyDataSetChanged on the adapter, so the reload is skipped while the
        // adapter does not yet exist.
        if (adapter != null) {
            loadPhotos();
        }
    }
}
