/*
 * Draws a horizontal bar chart of vote results: an option label per row on the left, a light grey
 * full-length track with a coloured bar over it, and a count-with-percent label past the track's
 * end. The constructor picks sizes from the screen resolution string, and onDraw clears to white,
 * then calls drawAxis for the text and drawChart for the bars. Each loop moves down by distance
 * per row. The three lists are read by the same index, so voteNums needs at least as many entries
 * as joinedVoted.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lanrarex.android.R;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.widget.Chart;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View{
	private List<String> voteItemList;
	private List<Integer> colors = new ArrayList<Integer>();
	private List<Integer> joinedVoted;
	private List<Double> voteNums;
	
	private Paint paint;
	private Chart chart;
	/**
	 * Full bar length, and the x position of the right-hand labels (length + 15); the constructor
	 * resets it for known resolutions.
	 */
	private int length = 300;
	private float textSize = 20;
	private int labelY = 57;
	private int valueLabelY = 90;
	private int backgroundBarTop = 70;
	private int barTop = 70;
	private int width = 30;
	private int distance = 80;
	private int valueLabelOffset = 0;
	/**
	 * Pixels per percentage point, kept at length / 100 so a 100% bar fills the whole track (3.6 *
	 * 100 = 360).
	 */
	private float rate = 3;
	private int divider = 4;

	public ChartView(Context context, List<String> voteItemList, List<Integer> joinedVoted, List<Double> voteNums) {
		super(context);
		this.voteItemList = voteItemList;
		this.joinedVoted = joinedVoted;
		this.voteNums = voteNums;
		colors.add(Color.rgb(0, 174, 239));
		colors.add(Color.rgb(255, 242, 0));
		colors.add(Color.rgb(215, 223, 35));
		colors.add(Color.rgb(236, 0, 140));
		String resolution = ApplicationUtil.getScreenResolution();
		// Resolutions not listed here keep the defaults of 300 and 3.
		if (resolution.equals("240x320")||resolution.equals("240x400")||resolution.equals("240x432")) {
			length = 160;
			rate = 1.6f;
		}else if(resolution.equals("320x480")){
			length = 220;
			rate = 2.2f;
		}else if(resolution.equals("480x800")||resolution.equals("480x854")){
			length = 360;
			rate = 3.6f;
		}	
		// The two smaller layouts (160 and 220) also get smaller text, tighter rows and thinner
		// bars; 360 and the default 300 do not.
		if (length < 360) {
			textSize = 14;
			labelY = 27;
			valueLabelY = 60;
			backgroundBarTop = 40;
			barTop = 40;
			width = 20;
			distance = 60;
			valueLabelOffset = 6;
		}
		chart = new Chart();
		chart.setWidth(width);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public void drawAxis(Canvas canvas){
		paint.setColor(getResources().getColor(R.color.grey_start));
		paint.setTextSize(textSize);
		int itemY = labelY;
		for (int i = 0; i < voteItemList.size(); i++) {
			canvas.drawText(voteItemList.get(i), 10, itemY, paint);
			itemY += distance;
		}
		int valueY = valueLabelY;
		for (int j = 0; j < joinedVoted.size(); j++) {
			// The fraction is scaled and truncated, so 12 votes at 0.257 print as "12(25%)".
			canvas.drawText(joinedVoted.get(j) + "(" + (int)(voteNums.get(j) * 100) + "%)", length + 15, valueY-valueLabelOffset, paint);	
			valueY += distance;
		}
	}
	
	public void drawChart(Canvas canvas){
		paint.setColor(Color.rgb(241, 241, 241));
		int backgroundTop = backgroundBarTop;
		// One grey track per joinedVoted entry, all passed the full length, drawn before the
		// coloured bars so the bars cover them.
		for (int j = 0; j < joinedVoted.size(); j++) {
			chart.setX(length);
			chart.setH(backgroundTop);
			chart.drawSelf(canvas, paint);
			backgroundTop += distance;
		}
		int top = barTop;
		for (int i = 0; i < voteNums.size(); i++) {
			// Bars cycle through the four colours, so row 5 gets the colour at index 1.
			int temp = i % divider;
			paint.setColor(colors.get(temp));
			// The percentage is truncated before scaling, so 0.257 becomes 25 * 3.6 = 90.
			chart.setX((int)(voteNums.get(i) * 100) * rate);
			chart.setH(top);
			chart.drawSelf(canvas, paint);
			top += distance;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		drawAxis(canvas);
		drawChart(canvas);
	}
	
}
