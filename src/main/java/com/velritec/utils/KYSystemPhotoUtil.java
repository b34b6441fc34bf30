/*
 * Starts the camera, the gallery picker or a multi-select album screen from an Activity and turns
 * the result into a Bitmap handed to onPhotoClickListener. Each start method reserves a fresh file
 * PHOTONAME + PHOTOEXT in the default folder of KYFileUtils, keeps its Uri in imageUri and starts
 * an Activity for result, casting mContext to Activity. The hosting Activity must pass its results
 * to PhotoResult on the same instance, since imageUri lives there. PhotoResult sends PHOTOCAMERA
 * to the crop screen. For PHOTORESULT and PHOTOPIC it decodes the image with sampling, rotates it
 * by its EXIF orientation and shrinks it to OverWidth before calling the listener.
 */
package com.velritec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.velritec.utils.mulphotochooser.AlbumListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 系统相机获取图片工具类
 */

public class KYSystemPhotoUtil {

    private Context mContext;
    public onPhotoClickListener photoClickListener;
    private String PHOTONAME = "temp";
    private String PHOTOEXT = ".jpg";
    /**
     * MIME filter used for both the gallery pick and the crop request.
     */
    private final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * PHOTORESULT is also the request code of the camera and crop screens, so their results go
     * straight to decoding.
     */
    public final static int PHOTOCAMERA = 1;
    public final static int PHOTOPIC = 2;
    public final static int PHOTORESULT = 3;
    public final static int MULPHOTORESULT = 30;
    /**
     * Static and so shared by all instances: the widest bitmap handed to the listener and the side
     * of the square crop output.
     */
    public static int OverWidth = 500;
    /**
     * Set by each start method and read by PhotoResult; a gallery pick replaces it with the
     * content Uri returned in the result.
     */
    private Uri imageUri = null;

    /**
     * 设置获取到图片后的结果回调
     *
     * @param click
     */
    public void setOnPhotoClickListener(onPhotoClickListener click) {
        this.photoClickListener = click;
    }

    /**
     * 操作完成后的回掉接口
     *
     * @param PhotoPath
     * @param mBitmap
     */
    public interface onPhotoClickListener {
        void onPhotoClickListenr(String PhotoPath, Bitmap mBitmap);
    }

    public KYSystemPhotoUtil(Context context) {
        this.mContext = context;
    }

    public KYSystemPhotoUtil(Context context, String photoName) {
        this.mContext = context;
        this.PHOTONAME = photoName;
    }

    /**
     * 设置图片存储名称与后缀
     *
     * @param photoName
     * @param PhotoExt
     */
    public void setPhotoParams(String photoName, String PhotoExt) {
        this.PHOTONAME = photoName;
        this.PHOTOEXT = PhotoExt;
    }

    public void StartCamerca() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The default constructor uses the "TempFile" folder, so with default name and extension
        // the reserved file is R/TempFile/temp.jpg for storage root R/.
        KYFileUtils util = new KYFileUtils();
        if ((!util.SDCardRoot.equals("")) && (util.SDCardRoot != null)) {
            // Deleted first because createNewFile does not replace an existing file.
            if (util.isFileExist("", PHOTONAME + PHOTOEXT)) {
                util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
            }
            // 保存图片的路径
            File file = null;
            try {
                // The name goes in as the path with an empty fileName; java.io.File drops the
                // trailing separator this leaves.
                file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            imageUri = Uri.fromFile(file);
            // With EXTRA_OUTPUT the camera writes the full image to this file, which PhotoResult
            // then decodes.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity) mContext).startActivityForResult(intent,
                    PHOTORESULT);
        }
    }

    public void StartSelectPhoto() {
        KYFileUtils util = new KYFileUtils();
        if ((!util.SDCardRoot.equals("")) && (util.SDCardRoot != null)) {
            if (util.isFileExist("", PHOTONAME + PHOTOEXT)) {
                util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
            }

            // 保存图片的路径
            File file = null;
            try {
                file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The gallery result carries its own Uri, but imageUri must still be non-null for
            // PhotoResult to handle PHOTOPIC.
            imageUri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            ((Activity) mContext).startActivityForResult(intent,
                    PHOTOPIC);
        }
    }

    /**
     * 多选图片途径方式
     */
    public void startSelectedMultipyPhoto() {
        Intent intent = new Intent(mContext, AlbumListActivity.class);
        KYFileUtils util = new KYFileUtils();
        if ((!util.SDCardRoot.equals("")) && (util.SDCardRoot != null)) {
            if (util.isFileExist("", PHOTONAME + PHOTOEXT)) {
                util.DeleteSDFile("", PHOTONAME + PHOTOEXT);
            }
            // 保存图片的路径
            File file = null;
            try {
                file = util.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            imageUri = Uri.fromFile(file);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // limit is passed on unchanged; it is -1 when setLimit was never called.
            intent.putExtra("limit", limit);
            ((Activity) mContext).startActivityForResult(intent,
            		MULPHOTORESULT);
        }
    }

    /**
     * 可选择图片的个数
     */
    private int limit = -1;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 多图选择图片结果处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void multipyPhotoResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 拍照结果处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void PhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == PHOTOCAMERA) {
            // Only opens the crop screen; its result comes back as PHOTORESULT and is decoded on
            // that later call.
            startPhotoZoom(imageUri);
        }
        if ((requestCode == PHOTORESULT)
                || (requestCode == PHOTOPIC)) {
            if (imageUri != null) {

                if (requestCode == PHOTOPIC) {
                    // The picked Uri is read from data, so data must be non-null for PHOTOPIC.
                    imageUri = data.getData();
                }

                Bitmap bitmap = openUriBitmap(imageUri);
                bitmap = RotateBitmap(imageUri, bitmap);
                if (bitmap != null) {
                    new FileUtils();
                    // For example, 1000×750 with OverWidth 500 gives New_Height 750 × (500 / 1000)
                    // = 375, so the listener gets 500×375; a width of 500 or less is passed
                    // unscaled.
                    if (bitmap.getWidth() > OverWidth) {
                        float fOverWidth = OverWidth;
                        float New_Height = bitmap.getHeight()
                                * (fOverWidth / bitmap.getWidth());
                        Bitmap zoomBitmap = resizeImage(bitmap, OverWidth,
                                (int) New_Height);
                        if (photoClickListener != null) {
                            // For a gallery pick, getPath returns the content Uri's path, not a
                            // file system path.
                            photoClickListener.onPhotoClickListenr(
                                    imageUri.getPath(), zoomBitmap);
                        }
                    } else {
                        if (photoClickListener != null) {
                            photoClickListener.onPhotoClickListenr(
                                    imageUri.getPath(), bitmap);
                        }

                    }
                }
            }
        }
    }

    /**
     * Width and height scale separately, so the aspect ratio changes unless h matches it; 1000×750
     * to 500×375 scales both by 0.5. The filter flag smooths the result.
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / (float) width;
        float scaleHeight = ((float) newHeight) / (float) height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);

        return resizedBitmap;
    }

    /**
     * 根据url获取图片信息
     *
     * @param uri
     * @return 读取失败则返回null
     */
    private Bitmap openUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // The stream is opened twice because the first one is used up measuring the image to
            // choose a sample size; a FileNotFoundException from either gives null.
            int sampleSize = KYBitmapUtils
                    .getBigBitmapinSampleSize(mContext.getContentResolver()
                            .openInputStream(uri));
            bitmap = KYBitmapUtils.OpenBigBitmapWithZOOM(
                    mContext.getContentResolver().openInputStream(uri),
                    sampleSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap RotateBitmap(Uri uri, Bitmap sourceBm) {
        ExifInterface face = null;
        try {
            // A gallery pick is a content URI with no file path, so its EXIF is read from the
            // stream where the platform can (API 24); a file URI is read from its path.
            if (Build.VERSION.SDK_INT >= 24 && "content".equals(uri.getScheme())) {
                InputStream in = mContext.getContentResolver().openInputStream(uri);
                face = new ExifInterface(in);
                in.close();
            } else {
                face = new ExifInterface(uri.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // without readable EXIF data the image is left unrotated
        int tag = face != null
                ? face.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) : -1;
        int degree = 0;
        if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
            degree = 180;
        } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
            degree = 270;
        }

        // 90 and 270 swap the sides, so 4000×3000 with ROTATE_90 becomes 3000×4000; other
        // orientation values, such as flips, leave the bitmap as is.
        if (degree != 0) {
            Matrix m = new Matrix();
            m.setRotate(degree);
            sourceBm = Bitmap.createBitmap(sourceBm, 0, 0, sourceBm.getWidth(),
                    sourceBm.getHeight(), m, true);
        }
        return sourceBm;
    }

    public void startPhotoZoom(Uri uri) {
        // Requests a square crop of OverWidth×OverWidth written back into the same Uri, replacing
        // the source; with return-data false no bitmap comes in the result, and the PHOTORESULT
        // branch reads the cropped image from that Uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", OverWidth);
        intent.putExtra("outputY", OverWidth);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) mContext).startActivityForResult(intent,
                PHOTORESULT);
    }
}
