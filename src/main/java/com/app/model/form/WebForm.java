/*
 * Parameters for the web-view screen: the address to open and two flags that screen reads. Being a
 * Serializable Form, it can travel in the "param" bundle entry.
 */
package com.app.model.form;

/**
 * Parameters of the web-view screen.
 */
public class WebForm extends Form {
	private static final long serialVersionUID = 1L;
	private String url;
	private boolean allowSetTitle;
	private boolean checkBack;

	public WebForm() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAllowSetTitle() {
		return allowSetTitle;
	}

	public void setAllowSetTitle(boolean allowSetTitle) {
		this.allowSetTitle = allowSetTitle;
	}

	public boolean isCheckBack() {
		return checkBack;
	}

	public void setCheckBack(boolean checkBack) {
		this.checkBack = checkBack;
	}
}
