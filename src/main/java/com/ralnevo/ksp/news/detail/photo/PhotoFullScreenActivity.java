/*
 * Full-screen photo gallery for one article: the article id from the intent is used to reload the
 * article row, its news JSON is parsed, and the photo-type documents become pages of a swipeable
 * pager with a circle indicator. onCreate opens the shared database before initialObject queries
 * it. The start page comes from the intent's CURRENT_INDEX_PHOTO extra, which is 0 when absent.
 */
package com.ralnevo.ksp.news.detail.photo;

import android.os.Build;
import android.os.Bundle;

import com.ralnevo.ksp.BaseFragmentActivity;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.article.DocumentConstants;
import com.ralnevo.ksp.article.DocumentVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.widgetview.KhUniRender;
import com.ralnevo.ksp.widgetview.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class PhotoFullScreenActivity extends BaseFragmentActivity {

	private MyViewPager mPager;
	private PhotoFullScreenFragmentViewPagerAdapter mAdapter;

	private PageIndicator mIndicator;

	private ArticleAPI articleAPI;

	private ArticleVO articleVO;
	private ArrayList<DocumentVO> listPhoto;

	private int articleId;

	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_fullscreen);

		try {
			// If the intent has no extras the exception is swallowed, and articleId and
			// currentIndex keep 0.
			articleId = getIntent().getExtras().getInt(Constants.ARTICLE_ID);
			currentIndex = getIntent().getExtras().getInt(Constants.CURRENT_INDEX_PHOTO);
		} catch (Exception e) {
		}

		// Must come before initialObject, which reads the article through this helper.
		myApp.sqlOpenHelper.openDB();

		initialView();
		initialObject();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Constants.CURRENT_INDEX_PHOTO, mPager.getCurrentItem());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initialView() {

		mPager = (MyViewPager) findViewById(R.id.pager);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	private void initialObject() {

		gson = new Gson();
		type_news = new TypeToken<ArticleVO>() {
		}.getType();

		articleAPI = new ArticleAPI(myApp.sqlOpenHelper);
		articleVO = new ArticleVO(articleAPI.getCursorArticleById(articleId));
		// Returns an empty list when parsing fails, so the adapter never receives null.
		listPhoto = getPhotoList(articleVO.getNews());
		
		mAdapter = new PhotoFullScreenFragmentViewPagerAdapter(
				getSupportFragmentManager(), listPhoto);

		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(currentIndex);
	}

	private ArrayList<DocumentVO> getPhotoList(String news) {
		ArrayList<DocumentVO> photos = new ArrayList<DocumentVO>();

		try {
			ArticleVO article = gson.fromJson(news, type_news);
			ArrayList<DocumentVO> documents = article.getDocument();

			if (documents != null && documents.size() > 0) {
				for (int i = 0; i < documents.size(); i++) {
					DocumentVO doc = documents.get(i);

					// Only photo-type documents are kept, compared case-insensitively; a document
					// with no type is skipped.
					if (doc.getType() != null
							&& doc.getType().equalsIgnoreCase(DocumentConstants.TYPE_PHOTO)) {
						if (doc.getFile() != null) {
							// Stored paths may use backslashes; these become slashes and the image
							// host is prefixed, e.g. photos\x.jpg becomes photos/x.jpg after the
							// host.
							doc.setFile("http://images.example/" + doc.getFile().replace("\\", "/"));
						}

						// Below VERSION_SUPPORT_KH_UNICODE the title is converted by KhUniRender
						// before it is shown.
						if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE) {
							doc.setTitle(KhUniRender.unicodeRender(doc
									.getTitle()));
						}

						photos.add(doc);
					}
				}
			}

		} catch (Exception e) {

		}

		// The documents are changed in place, so the list holds the same objects the parsed
		// article did.
		return photos;
	}

}
