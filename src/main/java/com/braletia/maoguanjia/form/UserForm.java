package com.braletia.maoguanjia.form;

import com.app.model.form.Form;

/**
 * The user a screen is about (user centre, fans, follows).
 */
public class UserForm extends Form {
	private static final long serialVersionUID = 1L;
	private long userId;

	public UserForm(long userId) {
		super();
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}
}
