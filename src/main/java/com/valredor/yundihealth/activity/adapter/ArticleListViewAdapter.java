/*
 * Adapter that shows articles as rows with an image, title, summary and relative post time.
 * getView fills each recycled row from its model. When fields are missing it falls back to a
 * default image, an empty summary and the fixed text "1月前". The photo is loaded from a URL built
 * from the model's photo value, and refreshListView swaps in a new list only when that list has
 * entries.
 */
package com.valredor.yundihealth.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valredor.sdk.constants.SCNetUrl;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.yundihealth.R;
import com.valredor.yundihealth.activity.utils.ImageLoader;
import com.valredor.yundihealth.activity.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleListViewAdapter extends BaseAdapter {
	private List<SCArticleModel> mArticleList;
	private LayoutInflater mInflater;
	private Context mContext;

	public ArticleListViewAdapter(List<SCArticleModel> pArticleList, Context pContext) {
		// A null list leaves the field null, and getCount then reports zero.
		if (pArticleList != null) {
			mArticleList = pArticleList;
		}

		mContext = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		int mCount = 0;

		if (mArticleList != null) {
			mCount = mArticleList.size();
		}

		return mCount;
	}

	@Override
	public Object getItem(int position) {
		SCArticleModel mSymsymptomModelSymptomModel = new SCArticleModel();

		// A null or empty list gives a new blank model instead of a lookup.
		if ((mArticleList != null) && (mArticleList.size() > 0)) {
			mSymsymptomModelSymptomModel = mArticleList.get(position);
		}

		return mSymsymptomModelSymptomModel;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mArticleList != null) {
			ViewHolder viewHolder = null;

			// Views are found once per inflated row and kept in the ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_tips_study_article_list_item_style, null);
				viewHolder = new ViewHolder();
				viewHolder.mArticleImageView = (ImageView) convertView.findViewById(R.id.activity_tips_article_cicle_imageview);
				viewHolder.mArticleTitletView = (TextView) convertView.findViewById(R.id.activity_tips_article_title);
				viewHolder.mArticleSummarytView = (TextView) convertView.findViewById(R.id.activity_tips_article_summry);
				viewHolder.mArticleTimeView = (TextView) convertView.findViewById(R.id.activity_tips_article_time);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				SCArticleModel msScArticleModel = mArticleList.get(position);
				String contentString = msScArticleModel.getTitle();
				String contentPicString = null;
				String contentSummryString = null;

				if (msScArticleModel.getSummary() == null) {
					contentSummryString = "";
				} else {
					contentSummryString = msScArticleModel.getSummary();
				}

				// A missing or blank post date shows the fixed "1月前" text. Otherwise the date is
				// parsed and shown as Utils.getTimeDiff output. A parse failure is only printed,
				// which leaves whatever time text the recycled row already had.
				if ((msScArticleModel.getPostdate() == null) || TextUtils.isEmpty(msScArticleModel.getPostdate().toString())) {
					viewHolder.mArticleTimeView.setText("1月前");
				} else {
					String timeString = msScArticleModel.getPostdate();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					try {
						Date nowDate = format.parse(timeString);
						viewHolder.mArticleTimeView.setText(Utils.getTimeDiff(nowDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				viewHolder.mArticleTitletView.setText(contentString);

				viewHolder.mArticleSummarytView.setText(contentSummryString);

				// The default image is set before any load, so a row without a photo does not keep
				// a recycled row's picture.
				viewHolder.mArticleImageView.setImageResource(R.drawable.article_default);

				if ((msScArticleModel.getPhoto() != null) && !TextUtils.isEmpty(msScArticleModel.getPhoto().toString().trim())) {
					contentPicString = msScArticleModel.getPhoto().toString().trim();
					// SCNetUrl turns the trimmed photo value into a full URL before loading, and
					// article_default is also passed to the loader.
					contentPicString = SCNetUrl.getInstance().getARTICLE_GET(contentPicString);
					ImageLoader.getInstance().displayImageByUrl(mContext, contentPicString, viewHolder.mArticleImageView, R.drawable.article_default);

				} 
			}

		}
		return convertView;
	}

	public void refreshListView(List<SCArticleModel> aList) {

		// Null or empty lists are ignored, so the current rows stay on screen.
		if ((aList != null) && (aList.size() != 0)) {
			mArticleList = aList;
			notifyDataSetChanged();
		}

	}

	public static class ViewHolder {
		
		public ImageView mArticleImageView;
		public TextView mArticleTitletView;
		public TextView mArticleSummarytView;
		public TextView mArticleTimeView;

	}

}
