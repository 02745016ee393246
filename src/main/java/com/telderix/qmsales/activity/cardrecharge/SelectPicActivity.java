/*
 * Starts either the camera with a prepared output file or the gallery picker, then turns the
 * result into a local file path in onActivityResult. A camera result uses the prepared file, while
 * a gallery result is copied into the app's external pictures directory by copyToFile. RESULT_OK
 * is set and the screen finishes only when a path was produced; cancel finishes with no result.
 * photoFile is kept in the saved instance state because it must still be known when the camera
 * returns.
 */
package com.telderix.qmsales.activity.cardrecharge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.telderix.elife.android.R;
import com.telderix.qmsales.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择证件照片：拍照或从相册选取，选好后以"photo_path"(图片文件的绝对路径)返回给调用页面
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
    /**
     * The two request codes tell onActivityResult which source the result came from.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    //拍照时照片保存的文件
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pic_layout);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The activity can be recreated while the camera app is in front. Without this restore,
        // photoFile would be null and the TAKE_PHOTO branch would throw.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile is non-null only after the take-photo button was pressed.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // The photo is written under the external files directory, so external storage
                // must be mounted first.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Toast.makeText(this, getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is the current time in milliseconds. The file is not created here; the
                // camera app writes to it through EXTRA_OUTPUT.
                photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                try {
                    // startActivityForResult throws when no activity handles the capture intent or
                    // permission is denied, so the catch shows a toast instead of crashing.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), TAKE_PHOTO);
                } catch (Exception e) {
                    //没有相机或没有相机权限
                    Toast.makeText(this, getString(R.string.no_camera_power), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_pick_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
                break;
            // This branch is reached by btn_cancel. No result is set, so the caller receives
            // RESULT_CANCELED.
            default:
                Toast.makeText(this, getString(R.string.select_cancle), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user backs out of the camera or the gallery, this screen stays open so another
        // choice can be made.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        // With EXTRA_OUTPUT given, the photo is already in photoFile, so the returned intent,
        // which may be null, is not read.
        if (requestCode == TAKE_PHOTO) {
            path = photoFile.getAbsolutePath();
        } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            // The gallery returns a content URI rather than a file, so the image is copied to give
            // the caller a plain path.
            path = copyToFile(data.getData());
        }
        // A null path, from a failed copy or missing data, leaves this screen open. copyToFile has
        // already shown a toast in the failure case.
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
            finish();
        }
    }

    /**
     * 把相册返回的图片复制成本地文件，返回文件路径；失败返回null
     */
    private String copyToFile(Uri uri) {
        // Same directory and millisecond naming as the camera file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 8192 bytes is written with its actual length.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, such as a stream that cannot be opened, is logged and shown as a toast,
            // and null tells onActivityResult not to return.
            LogUtil.i("SelectPicActivity", e.toString());
            Toast.makeText(this, getString(R.string.pic_path_null), Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
