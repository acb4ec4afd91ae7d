// Stand-in for PictureSelector 2.x's selection screen: the library is not served for the support library.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image files of the device's Pictures folder (and its sub-folders), lets up to
 * maxSelectNum of them be checked, and on "完成" returns them (PictureConfig.EXTRA_RESULT_SELECTION,
 * an ArrayList of LocalMedia) with RESULT_OK. Pictures passed in selectionMedia start checked.
 */
public class PictureSelectorActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private TextView confirm;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        max = in.getIntExtra(PictureSelectionModel.EXTRA_MAX, 9);
        final int min = in.getIntExtra(PictureSelectionModel.EXTRA_MIN, 0);
        boolean single = in.getIntExtra(PictureSelectionModel.EXTRA_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        // Unlike the library, which loads the images of every album through the device's
        // MediaStore, this stub only walks the public Pictures folder and its sub-folders, sorted
        // by path, and picks files by extension.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setGravity(Gravity.CENTER);
        confirm = new TextView(this);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        // Rows show file names only, with no thumbnails, where the library shows a grid of
        // previews.
        listView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
        TextView empty = new TextView(this);
        empty.setText("相册中没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);
        setContentView(root);

        Object selected = in.getSerializableExtra(PictureSelectionModel.EXTRA_SELECTED);
        if (selected instanceof List) {
            for (Object m : (List<?>) selected) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).getAbsolutePath().equals(((LocalMedia) m).getPath())) listView.setItemChecked(i, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, String.format(Locale.CHINA, "你最多可以选择%d张图片", max), Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        showCount();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCheckedItemCount() < Math.max(min, 1)) {
                    Toast.makeText(PictureSelectorActivity.this, String.format(Locale.CHINA, "请至少选择%d张图片", Math.max(min, 1)), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<LocalMedia> result = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (!checked.get(i)) continue;
                    LocalMedia media = new LocalMedia();
                    media.setPath(files.get(i).getAbsolutePath());
                    if (in.getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false)
                            && files.get(i).length() > in.getIntExtra(PictureSelectionModel.EXTRA_MIN_COMPRESS_KB, 100) * 1024L) {
                        // The library compresses with Luban; this stub instead writes its own JPEG
                        // copy at quality 80, doubling the sample size until the longest side is
                        // at most 1280 px. A 4000x3000 photo gives 4000/2 = 2000, still too big,
                        // then 4000/4 = 1000, so it decodes at inSampleSize 4 as 1000x750.
                        compress(media, result.size());
                    }
                    result.add(media);
                }
                setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
                finish();
            }
        });
    }

    private void showCount() {
        confirm.setText(String.format(Locale.CHINA, "完成(%d/%d)", listView.getCheckedItemCount(), max));
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) collect(f);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) files.add(f);
        }
    }

    /** Writes a JPEG copy (longest side at most 1280 px) into the selector's cache folder. */
    private void compress(LocalMedia media, int index) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(media.getPath(), options);
        if (bitmap == null) return;
        File out = new File(PictureFileUtils.getCacheDir(this), System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            media.setCompressPath(out.getAbsolutePath());
            media.setCompressed(true);
        } catch (Exception e) {
            out.delete();
        }
    }
}
