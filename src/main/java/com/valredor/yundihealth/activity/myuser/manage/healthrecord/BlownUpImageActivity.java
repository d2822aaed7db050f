/*
 * Shows one image full screen and closes when touched. The image URL comes from the "blownupimage"
 * extra and is loaded into the image view through the SDK image loader. The touch listener
 * finishes the activity when the finger is lifted.
 */
package com.valredor.yundihealth.activity.myuser.manage.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valredor.sdk.openapi.SCSDKOpenAPI;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.BasisActivity;

public class BlownUpImageActivity extends BasisActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blownupimage);
		ImageView imageView = (ImageView) findViewById(R.id.blownup_imageview);
		Intent intent = getIntent();
		if (intent != null) {
			String urlString = intent.getStringExtra("blownupimage");
			SCSDKOpenAPI.getInstance(this).imageLoader(urlString, imageView, null);
		}
		// Returning true for every event consumes the gesture from ACTION_DOWN onward, so the view
		// goes on to receive the ACTION_UP that closes the screen.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					BlownUpImageActivity.this.finish();
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
	}

}
