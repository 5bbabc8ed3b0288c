/*
 * Collects what a help post needs and submits it. uploadImage sends every local image path in list
 * through the app controller, and each reply adds its URL to fileUrl. Once all uploads have
 * succeeded, addHtlp stores those URLs on the Help and posts it through the help controller.
 * getHelpCategoryList fills the parent categories and a map from each category id to its
 * sub-categories, which the view then reads by position or id.
 */
package com.braletia.maoguanjia.presenter;

import android.annotation.SuppressLint;

import com.braletia.maoguanjia.iview.IUserHelpAddView;
import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IHelpController;
import com.app.controller.RequestDataCallback;
import com.app.model.CustomerProgress;
import com.app.model.protocol.HelpCategoryList;
import com.app.model.protocol.bean.Help;
import com.app.model.protocol.bean.HelpCategory;
import com.app.model.protocol.bean.HelpSubCategory;
import com.app.model.protocol.bean.QiNiuToken;
import com.app.ui.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint hint to use SparseArray for the Integer-keyed subCategorys map.
 */
@SuppressLint("UseSparseArrays")
public class HelpAddPresenter extends Presenter {

	private IUserHelpAddView iView;
	private ArrayList<String> list;
	private String fileUrl = "";
	private List<HelpCategory> categotys;
	private Map<Integer, List<HelpSubCategory>> subCategorys;
	private IHelpController controller;
	/**
	 * Counts successful uploads in the current attempt; addHtlp runs when it equals list.size().
	 */
	private int uploadedCount;

	public HelpAddPresenter(IUserHelpAddView iView) {
		this.iView = iView;
		this.list = new ArrayList<String>();
		this.categotys = new ArrayList<HelpCategory>();
		this.subCategorys = new HashMap<Integer, List<HelpSubCategory>>();
		if (controller == null) {
			controller = ControllerFactory.getHelpController();
		}
	}

	public void uploadImage(final Help userHtlp) {
		// Each attempt starts counting afresh.
		fileUrl = "";
		uploadedCount = 0;
		// All uploads start without waiting, so URLs join fileUrl in reply order; with two images
		// it ends as "a,b," including a trailing comma. An empty list starts none and never
		// reaches addHtlp.
		for (int i = 0; i < list.size(); i++) {
			getAppController().uploadImage(list.get(i), new RequestDataCallback<QiNiuToken>() {

				@Override
				public void dataCallback(QiNiuToken obj) {

					if (checkCallbackData(obj, true)) {

						if (obj.getErrorCode() == obj.ErrorNone) {

							fileUrl += obj.getFileUrl() + ",";

							uploadedCount++;

							if (uploadedCount == list.size()) {

								addHtlp(userHtlp);


							}

						} else {

							// A failed upload leaves uploadedCount short of list.size(), so
							// addHtlp is not reached in this attempt.
							iView.showToast(obj.getErrorReason());

							iView.requestDataFinish();

						}

					} else {

						iView.requestDataFail("");

					}

				}
			}, new CustomerProgress() {
			});
		}

	}

	public void addHtlp(Help userHtlp) {

		// fileUrl holds the URLs of this attempt's uploads, comma-separated.
		userHtlp.setPicture(fileUrl);

		controller.add(userHtlp, new RequestDataCallback<Help>() {

			@Override
			public void dataCallback(Help obj) {
				iView.requestDataFinish();
				if (checkCallbackData(obj, true)) {

					if (obj.getErrorCode() == obj.ErrorNone) {

						iView.addHelpSuccess();

					} else {

						iView.showToast(obj.getErrorReason());

					}
				}

			}
		});

	}

	public void getHelpCategoryList() {
		controller.getHelpCategoryList(new RequestDataCallback<HelpCategoryList>() {

			@Override
			public void dataCallback(HelpCategoryList obj) {

				if (checkCallbackData(obj, true)) {

					if (obj.getErrorCode() == obj.ErrorNone) {

						// Categories are appended, so a second call lists them twice, while the
						// map keeps one entry per id, the later one.
						categotys.addAll(obj.getHelpCategotys());
						for (int i = 0; i < categotys.size(); i++) {
							subCategorys.put(categotys.get(i).getId(), categotys.get(i).getSubCategorys());
						}
						iView.getHelpCategoryListSuccess();

					} else {

						iView.showToast(obj.getErrorReason());

					}

				}

			}
		});

	}

	@Override
	public IView getIView() {
		return iView;
	}

	public String getItem(int position) {
		// Positions at or past size give null; negative ones still throw.
		return list.size() > 0 && position < list.size() ? list.get(position) : null;
	}

	public ArrayList<String> getListInfo() {
		return list;
	}

	public List<HelpCategory> getParentCategoryList() {
		return categotys;
	}

	public HelpCategory getParentCategoryItem(int position) {
		return categotys.get(position);
	}

	public List<HelpSubCategory> getSubCategoryList(int parentId) {
		// Null for an id not loaded by getHelpCategoryList.
		return subCategorys.get(parentId);
	}

}
