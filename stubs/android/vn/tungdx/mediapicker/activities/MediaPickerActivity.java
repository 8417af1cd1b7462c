// Stand-in for the media picker library's MediaPickerActivity: a plain picker built in code. It
// lists the images in the device's Pictures folder (videos in Movies with selectVideo), lets the
// user tick up to the maximum and returns them; with cropping set, the picked image is cut to a
// centre square and written as JPEG to the cropped file.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    private static final String EXTRA_OPTIONS = "vn.tungdx.mediapicker.options";
    private static final String EXTRA_SELECTED = "vn.tungdx.mediapicker.selected";

    private MediaOptions options;
    private final List<File> files = new ArrayList<>();
    private ListView list;
    private int max;

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class).putExtra(EXTRA_OPTIONS, options), requestCode);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return data == null ? null : (ArrayList<MediaItem>) data.getSerializableExtra(EXTRA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        max = options.canSelectMultiPhoto && !options.isCropped ? options.maxPhotoSelectNum : 1;
        setTitle(options.video ? "选择视频" : "选择图片");
        // Files are found by walking this one public folder and matching extensions, not through
        // MediaStore as the library does, so media stored elsewhere on the device is not offered.
        collect(Environment.getExternalStoragePublicDirectory(options.video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(this);
        list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(options.video ? "没有找到视频" : "没有找到图片");
        empty.setGravity(Gravity.CENTER);
        frame.addView(list);
        frame.addView(empty);
        list.setEmptyView(empty);
        list.setChoiceMode(max > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, max > 1 ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (max > 1 && list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(MediaPickerActivity.this, "最多选择" + max + "项", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f);
            } else if (options.video ? name.matches(".*\\.(mp4|3gp|mkv|webm)") && shortEnough(f)
                    : name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                files.add(f);
            }
        }
    }

    private boolean shortEnough(File video) {
        if (options.maxVideoDuration <= 0) {
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms != null && Long.parseLong(ms) <= options.maxVideoDuration;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void done() {
        ArrayList<MediaItem> selected = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            String path = files.get(i).getAbsolutePath();
            String cropped = null;
            if (options.isCropped && options.croppedFile != null) {
                if (!crop(path, options.croppedFile)) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                cropped = options.croppedFile.getAbsolutePath();
            }
            selected.add(new MediaItem(path, cropped));
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, selected));
        finish();
    }

    /** Decoded at most about 1024 px on the short side, so a large photo fits in memory. */
    private boolean crop(String path, File out) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 1024) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            return false;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The crop is made without asking the user, with no screen to move or size it, unlike the
        // library's crop step.
        Bitmap square = options.fixAspectRatio ? Bitmap.createBitmap(bitmap,
                (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side) : bitmap;
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                return square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
