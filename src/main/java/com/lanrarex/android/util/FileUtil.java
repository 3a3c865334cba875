/*
 * Loads emoticon definitions from the smiley.txt asset into the static images list and into a
 * private "emotion" SharedPreferences map from bracketed names to drawable ids. strToImage then
 * puts an ImageSpan over each bracketed token, and only names stored in that map get an image.
 * initSmiley loads only while assetManager is null.
 */
package com.lanrarex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lanrarex.android.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件操作相关
 *
 */
public class FileUtil {
	public static final String IMAGE_NAME = "name";
	public static final String IMAGE_RESOURCE = "imageRes";
	
	public static List<Map<String, String>> images;
	
	public static AssetManager assetManager = null;
	
	
	
	/**
	 * 初始化图片 
	 * @param in
	 */
	public static final List<Map<String, String>> getImageList(InputStream in) throws Exception{
		List<Map<String, String>> images = new ArrayList<Map<String,String>>();;
		BufferedReader bufferin = new BufferedReader(new InputStreamReader(in, "utf-8"));
		String line;
		while ((line = bufferin.readLine()) != null) {
			// Lines of four characters or fewer are skipped. Otherwise the text before = becomes
			// the bracketed name, and the right side up to its first dot names an R.drawable field
			// read by reflection, so "smile=smile.png" maps "[smile]" to that id.
			if(line.trim().length() > 4) {
				Map<String, String> map = new HashMap<String, String>();
				String[] str = line.trim().split("=");//添加图片
				map.put(FileUtil.IMAGE_NAME, "["+ str[0] + "]");
				int i = Integer.parseInt(String.valueOf(R.drawable.class.getDeclaredField(str[1].substring(0, str[1].indexOf("."))).get(R.drawable.class)));
				map.put(FileUtil.IMAGE_RESOURCE, i+"");
				images.add(map);
			}
		}
		in.close();//关闭流
		return images;
	}
	
	/**
	 * 转换图片
	 * @param str
	 */
	public static final SpannableString strToImage(String str, Context context){
		SpannableString ss = new SpannableString(str);
		int start = 0,end = 0;
		String strNext="";
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");//[.*]
		Matcher matcher = pattern.matcher(str);
		while(matcher.find()){
			// start tracks the offset in the original text while str is cut after each match. For
			// "a[x]b[y]" the first token gives start 1 and end 3; the second gives start 1+3+1 = 5
			// and end 7. end is inclusive.
			start = start+strNext.length() + str.indexOf("[");
			end = start + matcher.group().length()-1;
			strNext = matcher.group();
			replaceImage(context, matcher.group(), ss, start , end );
			str = str.substring(str.indexOf(matcher.group())+ matcher.group().length());
			matcher = pattern.matcher(str);
		}
		return ss;
	}
	
	/**
	 * 替换图片方法
	 * @param str
	 * @param ss
	 * @param starts
	 * @param end
	 */
	public static final void replaceImage(Context context, String str, SpannableString ss , int starts, int end) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("emotion", Context.MODE_PRIVATE); 
		// An unknown name reads 0, the drawable lookup then throws, and the empty catch leaves
		// that text unchanged.
		int resource = sharedPreferences.getInt(str, 0);
		try {
			Drawable drawable = context.getResources().getDrawable(resource);//通过资源ID获得图片
			if(drawable != null){
				// ImageSpan draws within the drawable's bounds, so they are set to its intrinsic
				// size. end + 1 turns the inclusive end into setSpan's exclusive one.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()
						, drawable.getIntrinsicHeight());//在ImageSpan中研究setBounds作用
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						ss.setSpan(span, starts, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//替换
			}
		}
		catch (Exception e) {
		}
	}
	
	public static final void initSmiley(Context context) {
		if (assetManager == null) {
			try {
				// assetManager is set before reading, so after any first attempt, even a failed
				// one, later calls skip loading.
				assetManager = context.getAssets();
				InputStream in = assetManager.open("smiley.txt");
				FileUtil.images = FileUtil.getImageList(in);//获得文件中的图片
				
				in.close();//关闭流
				//暂时存储
				SharedPreferences shared =context.getSharedPreferences("emotion", Context.MODE_PRIVATE);
				// Old entries are cleared first, then every name is written and committed in one
				// go.
				shared.edit().clear().commit();
				SharedPreferences.Editor editor = shared.edit();
				for (int i = 0; i < images.size(); i++) {
					Map<String, String> map = images.get(i);
					editor.putInt(map.get(FileUtil.IMAGE_NAME), Integer.parseInt(map.get(FileUtil.IMAGE_RESOURCE)));
				}
				editor.commit();//全部存入完毕再一起提交  
			} catch (Exception e) {
				
			}
		}
	}
	
	public static final List<Map<String, String>> getSmilyImages() {
		return images;
	}
}
