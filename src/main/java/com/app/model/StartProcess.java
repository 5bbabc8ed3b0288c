package com.app.model;

/**
 * How the app run was started (e.g. right after registering).
 */
public class StartProcess {

	public enum EProcessType {
		EProcessRegister
	}

	private EProcessType processType = null;

	public EProcessType getProcessType() {
		return processType;
	}

	public void setProcessType(EProcessType processType) {
		this.processType = processType;
	}
}
