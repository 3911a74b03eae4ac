/*
 * Renders each GEInfo as a row for the list dialog in GEInfo: the icon on the left, with the name
 * above the comment on its right. Rows are built from scratch on every getView call, and
 * convertView is never reused.
 */
package com.mobile.app.adinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 用于多个广告信息显示
 */
public class GEInfoAdapter extends BaseAdapter{
	private Context context;
	private List<GEInfo> geInfoList;
	
	public GEInfoAdapter(Context context, List<GEInfo> geInfoList){
		this.context = context;
		this.geInfoList = geInfoList;
	}

	@Override
	public int getCount() {
		return geInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return geInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GEInfo geInfo = geInfoList.get(position);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Sizes scale against a 480 by 800 reference screen. On 720 by 1280 the factors are 1.5
		// and 1.6, so the 75-pixel icon becomes 112 by 120.
		float scaleWidth = width / 480f;
		float scaleHeight = height / 800f;
		
		TextView infoName = new TextView(context);
		infoName.setText(geInfo.getSoftName());
		infoName.setTextSize(18);
		infoName.setTextColor(Color.WHITE);
		infoName.setPadding(10, 0, 0, 0); 
		TextView infoComment = new TextView(context);
		infoComment.setText(geInfo.getSoftComment());
		infoComment.setPadding(10, 0, 0, 0);
		
		LinearLayout nameAndComment = new LinearLayout(context);
		nameAndComment.setOrientation(LinearLayout.VERTICAL);
		nameAndComment.addView(infoName);
		nameAndComment.addView(infoComment);
		
		ImageView infoIcon = new ImageView(context);
		// The id 1 lets the text block be placed to the right of the icon through the RIGHT_OF
		// rule below.
		infoIcon.setId(1);
		infoIcon.setLayoutParams(new ViewGroup.LayoutParams(
				(int)(75 * scaleWidth), (int)(75 * scaleHeight)));
		infoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		infoIcon.setBackgroundDrawable(new BitmapDrawable(geInfo.getSoftIcon()));
		infoIcon.setPadding(5, 5, 5, 5); 
		
		RelativeLayout allLayout = new RelativeLayout(context);
		allLayout.addView(infoIcon);
		RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParam.addRule(RelativeLayout.RIGHT_OF, infoIcon.getId());
		relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		allLayout.addView(nameAndComment, relativeLayoutParam);
		allLayout.setTag(allLayout);
		return allLayout;
	}
	
}
