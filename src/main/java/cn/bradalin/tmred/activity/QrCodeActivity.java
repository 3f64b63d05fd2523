/*
 * Shows a watch's QR code and serial number. The "timocode" and "deviceid" extras are read from
 * the intent, and the code is also stored in the global AppConfig.curName. The code is encoded
 * with ZXing into a 300×300 bitmap for the image view. showQrCode depends on width, height and
 * qrImageView, which onCreate sets before calling it.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView qrImageView;
	private TextView serialTv;
	private int width;
	private int height;
	private String deviceId;
	private String timocode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		Intent intent = super.getIntent();
		if (intent != null) {
			this.timocode = intent.getStringExtra("timocode");
			AppConfig.curName = timocode;
			this.deviceId = intent.getStringExtra("deviceid");
		}
		// A fixed 300×300 pixel bitmap, regardless of screen density. The ImageView's own scaling
		// decides how large it appears on screen.
		this.width = 300;
		this.height = 300;
		qrImageView = findViewById(R.id.qrcodeview);
		serialTv = findViewById(R.id.deviceid);
		serialTv.setText("序列号 " + deviceId);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("手表二维码");
		showQrCode(this.timocode);
	}
	
	public void showQrCode(String content)
	  {
	    try
	    {
	    	// Null or empty content leaves the image view blank and returns without encoding.
	    	if(content==null||"".equals(content)||!(content.length()>=1)){
	    		return;
	    	}
	      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	      // The UTF-8 hint lets non-ASCII content be encoded as UTF-8 bytes.
	      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	      BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, this.width, this.height, hints);
	      // Black for set modules, white for the rest
	      int[] arrayOfInt = new int[width * height];
	      // The pixels are packed row by row, so module (n, k) goes to index k*width+n. For
	      // example, n=5 and k=2 land at 2*300+5=605. The -16777216 value is opaque black and -1
	      // is opaque white.
	      for (int k = 0; k < this.height; k++)
	      {
	        for (int n = 0; n < width; n++)
	        {
	          if (matrix.get(n, k))
	            arrayOfInt[(k * width + n)] = -16777216;
	          else
	            arrayOfInt[(k * width + n)] = -1;
	        }
	      }
	      Bitmap bitmap = Bitmap.createBitmap(width, this.height, Bitmap.Config.ARGB_8888);
	      // The stride equals width because the array has no padding between rows.
	      bitmap.setPixels(arrayOfInt, 0, width, 0, 0, width, this.height);
	      this.qrImageView.setImageBitmap(bitmap);
	    }
	    catch (WriterException e)
	    {
	      // An encoding failure is only logged, and the image view keeps whatever it showed
	      // before.
	      e.printStackTrace();
	    }
	  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;

		default:
			break;
		}
	}

}
