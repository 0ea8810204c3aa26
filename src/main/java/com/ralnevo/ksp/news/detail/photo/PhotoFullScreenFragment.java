/*
 * One page of the photo gallery: shows a document's image, fitted to the screen and zoomable, with
 * the document title as its caption. setParameter must supply the DocumentVO before onCreateView,
 * which inflates the layout, fetches the application object and then loads the image through it.
 */
package com.ralnevo.ksp.news.detail.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.DocumentVO;
import com.ralnevo.ksp.widgetview.MyTextViewNormal;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PhotoFullScreenFragment extends SherlockDialogFragment {

	private MyApplication myApp;
	private ImageViewTouch img_photo;
	private MyTextViewNormal tvDescription;

	private DocumentVO documentVO;

	/**
	 * The document is kept only in this field, not in the arguments Bundle.
	 */
	public void setParameter(DocumentVO documentVO) {
		this.documentVO = documentVO;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_fullscreen,
				container, false);
		initialView(view);
		initialObject();
		// Needs documentVO set by setParameter; getFile and getTitle are called on it directly.
		setContentView(documentVO);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Retaining the instance keeps documentVO across configuration changes, since it is not in
		// the saved state.
		setRetainInstance(true);
	}

	private void initialView(View view) {

		img_photo = (ImageViewTouch) view.findViewById(R.id.img_photo);
		img_photo.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		tvDescription = (MyTextViewNormal) view
				.findViewById(R.id.tvDescription);
	}

	private void initialObject() {

		myApp = (MyApplication) getActivity().getApplication();

	}

	private void setContentView(DocumentVO documentVO) {

		// Loads the URL built in getPhotoList into the zoom view, passing the logo drawable with
		// the application's loader and its options.
		myApp.loadImageUniversal(documentVO.getFile(), img_photo,
				R.drawable.logo_koh, myApp.imageLoaderUniversalWithLoading,
				myApp.optionsImageLoaderUniversalWithLoading);

		// The activity has already converted this title on older platforms.
		tvDescription.setText(documentVO.getTitle());

	}

}
