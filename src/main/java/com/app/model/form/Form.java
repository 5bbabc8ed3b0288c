package com.app.model.form;

import java.io.Serializable;

/**
 * Base of the parameter objects passed between screens (bundle key "param").
 */
public class Form implements Serializable {
	private static final long serialVersionUID = 1L;

	public Form() {
	}
}
