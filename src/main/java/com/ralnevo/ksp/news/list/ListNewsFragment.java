/*
 * Shows one category's stored articles in a list and fetches older ones on demand. Each display
 * goes through LoadDataLocalTask, which reads the local database off the main thread and then
 * fills the adapter. The footer's get-more button starts a download through BaseSynchronizeData,
 * which was built with this fragment as its callback. When new data arrives, loadDataCompleted
 * reloads from the database. setParameter has to run before the view is created, because
 * isFrontpage decides whether the footer exists and how many articles are read. After onDestroy,
 * isDestroy makes late callbacks return without touching views.
 */
package com.ralnevo.ksp.news.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.load_data.BaseSynchronizeData;
import com.ralnevo.ksp.load_data.LoadDataCallback;
import com.ralnevo.ksp.news.detail.DetailNewsActivity;
import com.ralnevo.ksp.widgetview.MyTextViewBold;
import com.dalsanex.tool.sessionstore.SessionStore;

import java.util.ArrayList;

public class ListNewsFragment extends SherlockFragment implements
		LoadDataCallback, AdapterView.OnItemClickListener {

	private Context context;
	private ListView lvNews;
	private ListNewsAdapter newsAdapter;
	private MyApplication myApp;
	private BaseSynchronizeData baseSynchronizeData;
	private LoadDataCallback loadDataCallback;
	/**
	 * Stays 0 unless setParameter sets it.
	 */
	private int categoryId;

	private ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();
	private int topNewsCategoryId = Constants.TOP_NEWS_CATEGORYID;
	/**
	 * Holds the last page index fetched. The get-more click increments it before each request, and
	 * loadError undoes that.
	 */
	private int page_number = Constants.PAGE_NUMBER;
	private ProgressBar progressbar, progressbar_getmore;
	private MyTextViewBold tvNoData, tvGetMore;
	private ArticleAPI articleAPI;
	private boolean isFrontpage = false;
	private boolean isDestroy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * This is the only place isFrontpage is set, and initialView and LoadDataLocalTask both read
	 * it. Example: the top-news id sets isFrontpage and page 3, and any other id gives page 2.
	 */
	public void setParameter(int categoryId) {
		this.categoryId = categoryId;
		if (this.categoryId == topNewsCategoryId) {
			isFrontpage = true;
			page_number = 3;
		} else {
			page_number = 2;
		}
	}

	/**
	 * Re-reads the database and redraws, starting a new task on each call.
	 */
	public void notifyDataSetChanged() {
		new LoadDataLocalTask().execute();
	}

	@Override
	public void onDestroy() {
		// Read by onPostExecute, loadDataCompleted and loadError, which return early once it is
		// set.
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_list_news, container, false);

		// The order matters. initialView sets context, which the adapter needs, and initialObject
		// creates articleAPI and the adapter that the local task uses.
		initialView(view);
		initialObject();
		new LoadDataLocalTask().execute();

		return view;
	}

	private void initialView(View view) {
		tvNoData = (MyTextViewBold) view.findViewById(R.id.tvNoData);
		lvNews = (ListView) view.findViewById(R.id.lvNews);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		// Assigned before the footer is built, because addFooterListview inflates with it.
		context = getActivity();

		// The front page gets no footer, so tvGetMore and progressbar_getmore stay null for it.
		// LoadDataLocalTask guards its uses of them with isFrontpage.
		if (!isFrontpage) {
			addFooterListview();
		}
		lvNews.setOnItemClickListener(this);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void addFooterListview() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout_footer_getmore = inflater.inflate(
				R.layout.layout_footer_getmore, null, false);
		tvGetMore = (MyTextViewBold) layout_footer_getmore
				.findViewById(R.id.tvGetMore);
		progressbar_getmore = (ProgressBar) layout_footer_getmore
				.findViewById(R.id.progressbar_getmore);
		tvGetMore.setOnClickListener(onclickGetMore);
		// Not selectable, so a tap beside the footer's button opens no article.
		lvNews.addFooterView(layout_footer_getmore, null, false);
	}

	/**
	 * myApp comes from the hosting activity, so the fragment has to be attached. The adapter
	 * starts with the fragment's empty list, and later lists reach it through setContentView.
	 */
	private void initialObject() {
		// set data
		myApp = (MyApplication) getActivity().getApplication();
		loadDataCallback = this;
		baseSynchronizeData = new BaseSynchronizeData(loadDataCallback, myApp);
		articleAPI = new ArticleAPI(myApp.sqlOpenHelper);

		newsAdapter = new ListNewsAdapter(context, myApp, listArticles);
		lvNews.setAdapter(newsAdapter);

	}

	/**
	 * A null list from the database shows tvNoData in place of the ListView, while an empty
	 * non-null list still shows the list. The main spinner is hidden either way.
	 */
	private void setContentView(ArrayList<ArticleVO> listArticles) {

		newsAdapter.notifyDataSetChanged(listArticles);

		if (listArticles != null) {
			lvNews.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		} else {
			lvNews.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}

		progressbar.setVisibility(View.GONE);

	}

	View.OnClickListener onclickGetMore = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (myApp.isOnline()) {

				// The latest published time stored for this category becomes the upper bound of
				// the Published:lte filter. A missing or blank value falls back to
				// PUBLISHED_DEFAULT.
				String lastTimestamp = SessionStore.getString(Constants.PUBLISHED_KEY
						+ categoryId, context);

				if (lastTimestamp == null || lastTimestamp.trim().length() <= 0) {
					lastTimestamp = Constants.PUBLISHED_DEFAULT;
				}

				// The ##...## tokens are not filled in here. The category, page size, page number
				// and timestamp are passed separately with the URL.
				String api_url = "http://news-api.example/news?filter=(%5E(CategoryId:eq:##category_Id##)(Published:lte:%22##published##%22))&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc&include=document";

				// The top-news category filters on IsFrontPage instead of CategoryId.
				if (categoryId == Constants.TOP_NEWS_CATEGORYID) {
					api_url = "http://news-api.example/news?filter=(%5E(IsFrontPage:eq:True)(Published:lte:%22##published##%22))&format=json&pageSize=##pageSize##&pageNumber=##pageNumber##&sort=Published:desc&include=document";
				}

				// Incremented before the request so that the next page is asked for. Example: a
				// category set to 2 asks for page 3, then 4.
				page_number++;

				loadDataCallback.loadNewsStart(api_url, categoryId,
						Constants.GETMORE_QUANTITY, page_number, lastTimestamp);

			} else {
				Toast.makeText(context,
						getString(R.string.msg_no_connection),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * The detail screen receives the list size and the tapped index. The index equals the list
	 * position, because the only view added to the list is a footer.
	 */
	private void openDetailPage(int categoryId, int nbArticle, int currentIndex) {

		Intent intent = new Intent(context, DetailNewsActivity.class);
		intent.putExtra(Constants.CATEGORY_ID, categoryId);
		intent.putExtra(Constants.ARTICLE_NUMBER, nbArticle);
		intent.putExtra(Constants.CURRENT_INDEX, currentIndex);
		startActivity(intent);

	}

	@Override
	public void loadNewsStart(String url, int categoryId, int page_size,
			int page_number, String lastUpdate) {

		// Hides the button and shows the spinner while downloading; the reload, the no-more branch
		// of loadDataCompleted and loadError restore both.
		tvGetMore.setVisibility(View.INVISIBLE);
		progressbar_getmore.setVisibility(View.VISIBLE);
		// This only starts the download. Its outcome reaches this fragment through the
		// LoadDataCallback methods.
		baseSynchronizeData.getDownloadNewsTask(url, categoryId, page_size,
				page_number, lastUpdate);

	}

	/**
	 * Reads the category's articles off the main thread. The front page is limited to
	 * TOP_NEWS_QUANTITY, and other categories use the overload without a quantity. onPreExecute
	 * hides the get-more button while the reload runs.
	 */
	class LoadDataLocalTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar.setVisibility(View.VISIBLE);
			if (!isFrontpage) {
				tvGetMore.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isFrontpage) {
				listArticles = articleAPI.getArticleList(categoryId,
						Constants.TOP_NEWS_QUANTITY, isFrontpage);
			} else {
				listArticles = articleAPI.getArticleList(categoryId,
						isFrontpage);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The fragment may be destroyed while the query runs, and its views must not be
			// touched then.
			if(isDestroy){
				return;
			}
			
			setContentView(listArticles);

			// Restores the footer after every reload, including one that follows a get-more
			// download.
			if (!isFrontpage) {
				tvGetMore.setVisibility(View.VISIBLE);
				progressbar_getmore.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void loadDataCompleted(String timeStamp, boolean isNoData) {
		if(isDestroy){
			return;
		}
			// When there is new data, a background reload is started and the same query also runs
			// directly here. The list is therefore filled right away and again when the task
			// finishes.
			if (!isNoData) {
				new LoadDataLocalTask().execute();
	
				if (isFrontpage) {
					listArticles = articleAPI.getArticleList(categoryId,
							Constants.TOP_NEWS_QUANTITY, isFrontpage);
				} else {
					listArticles = articleAPI.getArticleList(categoryId,
							isFrontpage);
				}
				setContentView(listArticles);
	
			} else {
				Toast.makeText(context,
						context.getString(R.string.msg_noMore),
						Toast.LENGTH_SHORT).show();
				progressbar_getmore.setVisibility(View.GONE);
				tvGetMore.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void loadError(String msg) {
		if(isDestroy){
			return;
		}
			// The failed page is asked for again on the next tap.
			page_number--;
			progressbar_getmore.setVisibility(View.GONE);
			tvGetMore.setVisibility(View.VISIBLE);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The size of the whole list is passed as the article count.
		openDetailPage(categoryId, listArticles.size(), position);
		
	}

	/**
	 * Part of LoadDataCallback; this list has nothing to do for podcasts.
	 */
	@Override
	public void loadPodcastStart(String url, String lastUpdate, int page_size, int page_number) {
	}

}
