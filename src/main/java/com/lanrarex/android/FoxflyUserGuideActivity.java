/*
 * Shows the user guide as a full-screen GalleryFlow of pictures supplied by ImageAdapterForGuide.
 * The activity closes itself once the item at position 4 is selected. Before closing, it reads
 * each of the four guide drawables through ImageUtil.readBitmap and recycles the bitmap returned.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrarex.android.util.ImageUtil;
import com.lanrarex.android.view.GalleryFlow;
import com.lanrarex.android.view.ImageAdapterForGuide;

/**
 * 用户指南界面
 * 
 */
public class FoxflyUserGuideActivity extends Activity {

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // set full screen
    getWindow().setFlags(0x400, 0x400);
    setContentView(R.layout.layout_gallery);
    // create adapter
    ImageAdapterForGuide adapterForGuide = new ImageAdapterForGuide(this);
    // init adapter
    GalleryFlow galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
    galleryFlow.setAdapter(adapterForGuide);
    // Gap between neighbouring items, in pixels, as Gallery.setSpacing takes it.
    galleryFlow.setSpacing(20);
    // set item selected listener
    galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view,
          int position, long id) {
        // Any other position does nothing, so moving back and forth among the earlier pictures
        // keeps the guide open.
        if (position == 4) {
          // 选中最后一张时关闭用户指南界面
          // 回收图片
          Bitmap bitmap = ImageUtil
              .readBitmap(FoxflyUserGuideActivity.this,
                  R.drawable.first_guide);
          // Each bitmap is recycled right after it is read, and none is used afterwards.
          bitmap.recycle();
          bitmap = ImageUtil.readBitmap(FoxflyUserGuideActivity.this,
              R.drawable.second_guide);
          bitmap.recycle();
          bitmap = ImageUtil.readBitmap(FoxflyUserGuideActivity.this,
              R.drawable.third_guide);
          bitmap.recycle();
          bitmap = ImageUtil.readBitmap(FoxflyUserGuideActivity.this,
              R.drawable.fouth_guide);
          bitmap.recycle();
          FoxflyUserGuideActivity.this.finish();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
      }});
  }
}
