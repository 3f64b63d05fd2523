/*
 * Lets the user crop an image given by the "uri" extra and returns the cropped result as a file.
 * Loading takes two passes: readImageBounds reads only the size, then decodeBitmap picks a
 * power-of-two sample size and decodes a smaller bitmap, which CropImageHelper.prepareBitmap
 * processes before FeedImageLayout shows it. On confirm, the cropped bitmap from the layout is
 * written as a quality-100 JPEG in an app-private location, and its file Uri is returned under the
 * "data" extra. The decoded bitmap is recycled in onDestroy.
 */
package cn.bradalin.tmred.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.cropimage.FeedImageLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends BaseActivity implements OnClickListener{

	Uri imageUri;
	/**
	 * sampleSize starts at 1 and is doubled by decodeBitmap. The same value is later passed to the
	 * layout when cropping.
	 */
	private int imageWidth, imageHeight, sampleSize=1;
	private FeedImageLayout cropLayout;
	private Bitmap bitmap;
	private ContentResolver resolver;
	private TextView cancelView,sureView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		readIntent();
		initViews();
		loadCropImage();
	}
	
	@Override
	protected void onDestroy() {
		// Frees the decoded bitmap's pixel memory before the activity is destroyed.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
	private void readIntent(){
		imageUri = getIntent().getParcelableExtra("uri");
		resolver = getContentResolver();
	}
	
	private void initViews(){
		setFullScreen(View.GONE);
		cropLayout = findViewById(R.id.id_clipImageLayout);
		sureView = findViewById(R.id.crop_sure);
		cancelView = findViewById(R.id.crop_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	private void loadCropImage(){
		// The bounds must be read first because decodeBitmap needs the image width and height to
		// choose the sample size.
		readImageBounds();
		decodeBitmap();
		cropLayout.setBitmap(bitmap);
	}
	
	private void saveFeedImage(Bitmap bitmap){
		// The output name is fixed, so each crop overwrites the previous file.
		String path = getDir("feed", Context.MODE_PRIVATE)+"feed_name.jpg";
        File file = new File(path);
        if(!file.getParentFile().exists()){
        	file.getParentFile().mkdirs();
        }
		// If creating the file fails, the error is only printed and saveBitmap is still attempted.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		saveBitmap(bitmap,path);
		// The caller receives the saved file's Uri in the "data" extra.
		setResult(RESULT_OK, new Intent().putExtra("data", Uri.fromFile(file)));
		finish();
	}
	
	private Bitmap decodeBitmap(){
		InputStream stream = null;
		try {
			try {
				stream = openStream(imageUri);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Doubles the sample size until both sampled sides fit 1024x768, using integer
			// division. For a 4000x3000 image: 1 gives 4000, 2 gives 2000, and 4 gives 1000x750,
			// so the loop stops at 4.
			while(imageWidth / sampleSize > 1024 || imageHeight / sampleSize > 768){
				sampleSize  = sampleSize*2;
			}
			BitmapFactory.Options options = new Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			bitmap = CropImageHelper.prepareBitmap(bitmap);
			return bitmap;
		}finally{
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private void readImageBounds(){
		InputStream stream = null;
		try {
			stream = openStream(imageUri);
			BitmapFactory.Options options = new Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, no pixels are decoded and only outWidth and outHeight
			// are filled; the bitmap returned here is null.
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			imageWidth = options.outWidth;
			imageHeight = options.outHeight;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * File Uris are opened directly from their path and other schemes through the ContentResolver.
	 * A FileNotFoundException is swallowed, so the method returns null.
	 */
	private InputStream openStream(Uri uri) throws IOException {
		InputStream stream = null;
		try {
			if (uri.getScheme().equals("file")) {
				stream = new FileInputStream(uri.getPath());
			} else {
				stream = resolver.openInputStream(uri);
			}
		} catch (FileNotFoundException e) {
		}
		return stream;
	}
	
	private void saveBitmap(Bitmap bitmap,String path){
		try {
			File file = new File(path);
			OutputStream out = new FileOutputStream(file);
			// JPEG at quality 100 keeps as much detail as JPEG allows for the crop.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        out.flush();
	        out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_cancel:
			finish();
			break;
		case R.id.crop_sure:
			// The layout is given the same sample size used for decoding, and its result is saved
			// and returned to the caller.
			Bitmap bitmap = cropLayout.getCroppedBitmap(sampleSize);
			saveFeedImage(bitmap);
			break;
		}
	}

	
}
