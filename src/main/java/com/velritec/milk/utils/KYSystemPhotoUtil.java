/*
 * Lets an Activity get a photo from the camera, the system gallery or a multi-photo album screen,
 * then hands a decoded Bitmap to a listener. Each start method first replaces an empty temp file
 * named PHOTONAME + PHOTOEXT in the KYFileUtils working directory, keeps its Uri in imageUri and
 * launches an activity for result. The host must then pass its onActivityResult arguments to
 * PhotoResult on the same instance. PhotoResult decodes the image, turns it upright from its EXIF
 * orientation, scales it down to OverWidth pixels wide if it is wider, and calls
 * photoClickListener. The Context given to the constructors must be an Activity, because every
 * launch casts it.
 */
package com.velritec.milk.utils;

import com.velritec.utils.FileUtils;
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
import com.velritec.utils.KYBitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 系统拍照、 相册、张数限制选取
 */
public class KYSystemPhotoUtil {

	/**
	 * Request codes that PhotoResult uses to tell the flows apart.
	 */
	public static final int PHOTOCAMERA = 1;// 拍照
	public static final int PHOTOPIC = 2;// 从相册中选择
	public static final int PHOTORESULT = 3;// 裁剪图片
	public static final int MULPHOTORESULT = 30;// 从相册中选择多张图片
	/**
	 * Static, so a change affects every instance. It is both the width that results are scaled
	 * down to and the square size asked of the crop activity.
	 */
	public static int OverWidth = 500;// 照片裁剪目标的宽度

	public onPhotoClickListener photoClickListener;

	private static final String IMAGE_UNSPECIFIED = "image/*";
	private String PHOTONAME = "temp";
	private String PHOTOEXT = ".jpg";
	/**
	 * Set by each start method and read by PhotoResult, so a start call must come before its
	 * matching result on the same instance.
	 */
	private Uri imageUri = null;
	/**
	 * Passed unchanged to the album screen as the "limit" extra, and stays -1 unless setLimit is
	 * called.
	 */
	private int limit = -1;

	public void setOnPhotoClickListener(onPhotoClickListener click) {
		photoClickListener = click;
	}

	private Context mContext;

	public KYSystemPhotoUtil(Context context) {
		this.mContext = context;
	}

	public KYSystemPhotoUtil(Context context, String photoName) {
		this.mContext = context;
		PHOTONAME = photoName;
	}

	public void setPhotoParams(String photoName, String PhotoExt) {
		PHOTONAME = photoName;
		PHOTOEXT = PhotoExt;
	}

	public void StartCamerca() {
		// 调用系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		KYFileUtils fileUtils = new KYFileUtils();
		if (!fileUtils.SDCardRoot.equals("") && fileUtils.SDCardRoot != null) {
			if (fileUtils.isFileExist("", PHOTONAME + PHOTOEXT))
				fileUtils.DeleteSDFile("", PHOTONAME + PHOTOEXT);

			File file = null;
			try {
				// The arguments are in path, name order, so this passes the file name as the path
				// with an empty name. File drops the trailing separator, which leaves the same
				// file that isFileExist checked.
				file = fileUtils.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The camera app writes the picture straight into this file. Its reply arrives under
			// PHOTORESULT, so PhotoResult decodes this file without a crop step.
			imageUri = Uri.fromFile(file);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 尤其注意此处可以不用经过第二次的照片裁剪挑选。直接存入了sd卡
			((Activity) mContext).startActivityForResult(intent, PHOTORESULT);
		}
	}

	public void StartSelectPhoto() {
		// 调用系统的从相册中选择图片功能
		KYFileUtils fileUtils = new KYFileUtils();
		if (!fileUtils.SDCardRoot.equals("") && fileUtils.SDCardRoot != null) {
			if (fileUtils.isFileExist("", PHOTONAME+PHOTOEXT))
				fileUtils.DeleteSDFile("", PHOTONAME+PHOTOEXT);
			
			File file = null;
			try {
				file = fileUtils.createFileInSDCard(PHOTONAME+PHOTOEXT, "");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The picker returns its own Uri, which PhotoResult puts in place of this one. The
			// file is still needed because PhotoResult does nothing while imageUri is null.
			imageUri =  Uri.fromFile(file);
			
			Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
		    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		    ((Activity) mContext).startActivityForResult(innerIntent, PHOTOPIC);
		}
	}
	
	/**
	 * 选取多张图片
	 */
	public void startSelectedMultipyPhoto(){
	    
	    Intent intent = new Intent(mContext, AlbumListActivity.class);
	    
        KYFileUtils fileUtils = new KYFileUtils();
        if (!fileUtils.SDCardRoot.equals("") && fileUtils.SDCardRoot != null) {
            if (fileUtils.isFileExist("", PHOTONAME + PHOTOEXT))
                fileUtils.DeleteSDFile("", PHOTONAME + PHOTOEXT);

            File file = null;
            try {
                file = fileUtils.createFileInSDCard(PHOTONAME + PHOTOEXT, "");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            imageUri =  Uri.fromFile(file);

            // The album screen receives the temp file Uri and the limit. Its result comes back as
            // MULPHOTORESULT, which PhotoResult does not handle.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("limit", limit);
            
            ((Activity) mContext).startActivityForResult(intent, MULPHOTORESULT);
        }
	}
	
	public void multipyPhotoResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void PhotoResult(int requestCode, int resultCode, Intent data) {
		// Only a cancel is skipped, and any other result code is processed.
		if (resultCode != Activity.RESULT_CANCELED) {	
			//如果是拍照直接保存，则要进行裁剪和照片名称的控制
			if (requestCode == PHOTOCAMERA) {
				// The crop activity writes back into imageUri and replies with PHOTORESULT, which
				// comes back through this method to be decoded.
				startPhotoZoom(imageUri);
			}
			if ((requestCode == PHOTORESULT || requestCode == PHOTOPIC)&& imageUri!=null) {
			    if(requestCode == PHOTOPIC){
			        // For a gallery pick the returned Uri replaces the temp file Uri, so the
			        // listener gets the picked image's path.
			        imageUri = data.getData();
			    }
				Bitmap bitmap = openUriBitmap(imageUri);
				bitmap = RotateBitmap(imageUri, bitmap);//旋转图片
				if (bitmap != null) {
					new FileUtils();
					//宽度超出时按比例缩小Bitmap
					if(bitmap.getWidth()>OverWidth){
						float New_Width = OverWidth; 
						// Keeps the aspect ratio, so a 1000 x 750 image becomes 500 x 375. Images
						// no wider than OverWidth are passed on unscaled.
						float New_Height = bitmap.getHeight()*(New_Width/bitmap.getWidth());
						Bitmap zoomBitmap = resizeImage(bitmap,(int)New_Width,(int)New_Height);
						// The listener is optional, and without one the decoded bitmap is dropped.
						if(photoClickListener!=null)
							photoClickListener.onPhotoClickListenr(imageUri.getPath(),zoomBitmap);
					}else{
						if(photoClickListener!=null)
							photoClickListener.onPhotoClickListenr(imageUri.getPath(),bitmap);
					}
				}
			}
		}
	}

	/**限制图片缩放大小*/
	public Bitmap resizeImage( Bitmap bitmap,int w, int h){  
		 Bitmap  BitmapOrg  = bitmap;  
		         
		 int  width  = BitmapOrg .getWidth();  
		 int  height  = BitmapOrg .getHeight();  
		 int  newWidth  = w;  
		 int  newHeight  = h;  
		         
		 // The x and y factors are separate, so w and h need not keep the aspect ratio. For 1000 x
		 // 750 to 500 x 375, both factors are 0.5.
		 float  scaleWidth  =(( float ) newWidth)/width;  
		 float  scaleHeight  =(( float ) newHeight)/height;  
		         
		 Matrix  matrix  =  new  Matrix();  
		 matrix.postScale(scaleWidth, scaleHeight);  
		         
		 // Filtering is on, which smooths the scaled pixels.
		 Bitmap  resizedBitmap  = Bitmap .createBitmap(BitmapOrg, 0, 0, width, height,  
		 matrix,  true );  
		    
		    return  resizedBitmap;  
	}
	
	/***读取本地图片，为了放在ImageView上显示 
	 * @param uri 
	 * @return Bitmap
	 */
	private Bitmap openUriBitmap(Uri uri) {
		Bitmap bitmap = null;
		// A separate stream is opened for each of the two calls. A Uri that cannot be opened gives
		// null.
		try {
			// 首先获取较大的shampleSize
			int sampleSize = KYBitmapUtils.getBigBitmapinSampleSize(mContext.getContentResolver().openInputStream(uri));
			// 然后才真正创建
			bitmap = KYBitmapUtils.OpenBigBitmapWithZOOM(mContext.getContentResolver().openInputStream(uri),sampleSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 照片的角度处理
	 * @param uri
	 */
	private Bitmap RotateBitmap(Uri uri, Bitmap sourceBm) {
					
			ExifInterface face = null;
			try {
				// A picked content URI names no file, so its EXIF is read from the stream where the
				// platform can (API 24).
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

			int degree = 0;     
			// Without readable EXIF data, or with no orientation tag, the default -1 leaves degree at
			// 0, and the bitmap is returned unchanged.
			int tag = face != null ? face.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1) : -1;
			// Only the three pure rotation tags are handled, and flipped orientations stay at 0
			// degrees.
			if (tag == ExifInterface.ORIENTATION_ROTATE_90) { 
				degree = 90;     
			} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			}else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
			
			if (degree != 0) { 
			    //旋转图片           
				Matrix m = new Matrix();
				m.setRotate(degree);      
				// For 90 and 270 degrees the new bitmap has its width and height swapped.
				sourceBm = Bitmap.createBitmap(sourceBm, 0, 0, sourceBm.getWidth(),sourceBm.getHeight(), m, true);
			}
			
			return sourceBm;
	}

	public void startPhotoZoom(Uri uri){
		 // Asks the system crop activity for a square crop of OverWidth by OverWidth, written back
		 // into the same uri rather than returned as data.
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 intent.putExtra("crop", "true");
		 
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", OverWidth);
		 intent.putExtra("outputY", OverWidth);
		 intent.putExtra("return-data", false);//是否返回数据
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		 intent.putExtra("noFaceDetection", true); // 关闭人脸识别
		 
		 ((Activity) mContext).startActivityForResult(intent, PHOTORESULT);// 裁剪过后的图片
	}
	
	/**
	 * 设置限制张数选取
	 * @param limit 限制张数
	 */
	public void setLimit(int limit){
	    // Stored for startSelectedMultipyPhoto, which passes it on the next time it starts the
	    // album screen.
	    this.limit = limit;
	}
	
	public interface onPhotoClickListener {
		/**
		 * photoName receives the Uri's path, and bitmap receives the rotated and possibly scaled
		 * image.
		 */
		void onPhotoClickListenr(String photoName, Bitmap bitmap);
	}

}
